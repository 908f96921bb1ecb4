/*
 * Carries one chosen action through a trip to the app store and reports the selection back to
 * whoever started the current activity. monitorAction stores the action in the static sAction and
 * opens the store when its package has no launch intent. checkPendingInstallation, called from
 * ActionResolverActivity.onPostResume, then selects the action if the package is now installed, or
 * drops it. Only one action is pending at a time, and a later monitorAction replaces it.
 */
package com.adobe.creativesdk.foundation.applibrary.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.adobe.creativesdk.foundation.adobeinternal.adobe360.Adobe360WorkflowAction;
import com.adobe.creativesdk.foundation.applibrary.adobeinternal.AdobeAppLibraryActionResolverLauncher;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

public class AppInstallUtil {

    /**
     * Static, so it outlives the activity while the store is shown; null means nothing is pending.
     */
    private static Adobe360WorkflowAction sAction;

    public static void monitorAction(Adobe360WorkflowAction action, Activity activity) {
        sAction = action;

        String appID = sAction.getApplicationPackageName();

        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(sAction.getApplicationPackageName());
        // An already installed package clears sAction, and nothing is selected here.
        if (intent != null) {
            AdobeLogger.log(Level.DEBUG, "", "package already installed, " + appID);
            sAction = null;
        } else {
            // open the store page to install the app
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appID));
            // NO_HISTORY keeps the store activity out of the back stack, and NEW_TASK with
            // MULTIPLE_TASK launches it in a task of its own.
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            activity.startActivity(marketIntent);
        }
    }

    public static void checkPendingInstallation(Activity activity) {
        if (sAction != null) {
            String appID = sAction.getApplicationPackageName();
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(appID);
            // If the app is still not installed on return, the pending action is dropped, so a
            // later resume will not select it, and the sheet stays open.
            if (intent == null) {
                AdobeLogger.log(Level.DEBUG, "", "!installed : " + appID);
                sAction = null;
            } else {
                AdobeLogger.log(Level.DEBUG, "", "installed " + appID);

                setSelectedAction(sAction, activity);

                sAction = null;
            }
        }
    }

    /**
     * The caller reads the chosen action from the SELECTED_ACTION_ID extra; the activity is
     * finished here.
     */
    public static void setSelectedAction(Adobe360WorkflowAction action, Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString(AdobeAppLibraryActionResolverLauncher.SELECTED_ACTION_ID, action.getActionId());

        Intent intent = new Intent();
        intent.putExtras(bundle);

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

}
