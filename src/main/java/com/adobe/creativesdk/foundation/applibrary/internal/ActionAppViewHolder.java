/*
 * Shows one action as a row with its name and icon, and reacts to a tap. If the action's app can
 * be launched, the tap records the action as the chosen one; otherwise it asks AppInstallUtil to
 * monitor the action. Each branch also tracks its own analytics event. The icon comes from the
 * installed package when the action says to read it from the package manager, and otherwise from
 * AppIconDownloadManager using the action's image URL.
 */
package com.adobe.creativesdk.foundation.applibrary.internal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.IAdobeGenericCompletionCallback;
import com.adobe.creativesdk.foundation.IAdobeGenericErrorCallback;
import com.adobe.creativesdk.foundation.adobeinternal.adobe360.Adobe360WorkflowAction;
import com.adobe.creativesdk.foundation.applibrary.R;
import com.adobe.creativesdk.foundation.internal.adobe360.Adobe360Utils;
import com.adobe.creativesdk.foundation.internal.analytics.AdobeAnalyticsETSAppNotFound360WorkflowEvent;
import com.adobe.creativesdk.foundation.internal.analytics.AdobeAnalyticsETSPrimaryAppStart360WorkflowEvent;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.io.File;
import java.net.URL;

public class ActionAppViewHolder extends RecyclerView.ViewHolder {

    private TextView mAppDescription;
    private ImageView mAppIcon;
    private final Activity mActivity;
    /**
     * Set only by onBind. The click listener reads it at tap time, so it acts on the most recently
     * bound action, and a tap before any bind only logs an error.
     */
    private Adobe360WorkflowAction mAction;

    public ActionAppViewHolder(View appView, Activity activity)
    {
        super(appView);
        mActivity  = activity;
        mAppDescription = (TextView) appView.findViewById(R.id.app_description);
        mAppIcon = (ImageView) appView.findViewById(R.id.app_icon);
        // The listener is attached once per row view and stays in place when the holder is
        // rebound, which is why it reads mAction rather than capturing an action.
        appView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAction == null) {
                    AdobeLogger.log(Level.ERROR, "ActionResolver", "Action is NULL");
                    return;
                }
                // PackageManager returns null when the package is not installed or has no
                // launchable activity, and that null check chooses between the two branches below.
                Intent appIntent = mActivity.getPackageManager().getLaunchIntentForPackage(mAction.getApplicationPackageName());
                if(appIntent != null){
                    AdobeLogger.log(Level.DEBUG, "", "action selected " + mAction.getActionId());
                    // The app is not started here; the action and the activity are only passed to
                    // AppInstallUtil, and then a start event is tracked with the action's id,
                    // type, subtype, name and package.
                    AppInstallUtil.setSelectedAction(mAction, mActivity);
                    new AdobeAnalyticsETSPrimaryAppStart360WorkflowEvent(mAction.getActionId(),
                            Adobe360Utils.getETSStartActionType(mAction.getType().toString()), mAction.getSubType(),
                            mAction.getName(), mAction.getApplicationPackageName())
                            .endAndTrackEvent();
                }
                else{
                    // With no launch intent, the action goes to AppInstallUtil.monitorAction, and
                    // the app-not-found event carries only the package name.
                    AppInstallUtil.monitorAction(mAction, mActivity);
                    new AdobeAnalyticsETSAppNotFound360WorkflowEvent(
                            mAction.getApplicationPackageName()).endAndTrackEvent();
                }
            }
        });

    }

    public void onBind(Adobe360WorkflowAction action)
    {
        // A null action is ignored, which leaves the previous action, text and icon in place.
        if (null != action) {
            mAction = action;
            mAppDescription.setText(action.getName());
            if (action.readFromPackageManager()) {
                // The Handler created below is tied to the looper of the thread calling onBind,
                // which is the UI thread when RecyclerView binds. It is passed to retriveAppIcon
                // along with the callbacks.
                action.retriveAppIcon(new IAdobeGenericCompletionCallback<Bitmap>() {
                                          @Override
                                          public void onCompletion(Bitmap result) {
                                              mAppIcon.setImageBitmap(result);
                                          }
                                      },
                        new IAdobeGenericErrorCallback<AdobeCSDKException>() {
                            @Override
                            public void onError(AdobeCSDKException err) {
                            }
                        },
                        new Handler());
            } else {
                URL actionImageUrl = action.getImageURL();
                // The download manager may answer with either a file or a drawable. Both overloads
                // set the same ImageView, and the action id is passed as the key the answers come
                // back with.
                AppIconDownloadManager.getInstance().
                        GetImageForAppID(actionImageUrl, mActivity, mAction.getActionId(),
                                action.getApplicationPackageName(), false,
                                new AppIconDownloadManager.ImageAvailableHandler() {
                                    @Override
                                    public void onImageAvailable(String a360guid, File imageFile) {
                                        mAppIcon.setImageURI(Uri.fromFile(imageFile));
                                    }

                                    @Override
                                    public void onImageAvailable(String a360guid, Drawable drawable) {
                                        mAppIcon.setImageDrawable(drawable);
                                    }

                                    @Override
                                    public void onError(String a360guid) {
                                    }
                                });
            }
        }
    }
}
