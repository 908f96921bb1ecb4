/*
 * Binds one app entry, given as a JSON object, to a RecyclerView card: its name, its description,
 * a two-colored developer line, an icon fetched through AppIconDownloadManager, and a button that
 * opens the app or its store page. A holder is built once with a Context, may be told it sits in a
 * grid, and then has onBind called each time a position is shown. onBind fills the text views and
 * then calls setDeveloper, setAppIcon, setAppLaunchButton and adjustMargin in that order. The one
 * Context serves all of these helpers for resources, package manager lookups and starting
 * activities.
 */
package com.adobe.creativesdk.foundation.applibrary.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.applibrary.R;
import com.adobe.creativesdk.foundation.internal.analytics.AdobeAnalyticsAppLibraryEvent;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/** 
	@exclude
*/
public class AppViewHolder extends RecyclerView.ViewHolder {
    /**
     * Log tag passed to every AdobeLogger call in this class.
     */
    private static String T = AppViewHolder.class.getSimpleName();
    private TextView appName;
    private TextView appDeveloper;
    private TextView appDescription;
    private ImageView appIcon;
    private Button launchAppButton;
    /**
     * Supplies string and color resources, the package manager and startActivity for every helper
     * below; it is set once in the constructor.
     */
    private Context mContext = null;
    /**
     * Only adjustMargin reads this, so setIsInGridLayout must be called before onBind for the
     * alignment to apply to that bind.
     */
    private boolean mIsGridLayout = false;

    public AppViewHolder(View itemView, Context context) {

        super(itemView);
        appName = (TextView) itemView.findViewById(R.id.app_name);
        appDeveloper = (TextView) itemView.findViewById(R.id.app_author);
        appDescription = (TextView) itemView.findViewById(R.id.app_description);

        appIcon = (ImageView) itemView.findViewById(R.id.app_logo);
        launchAppButton =(Button) itemView.findViewById(R.id.launch_app_button);
        mContext = context;
    }

    public void setIsInGridLayout(boolean isInGridLayout) {
        mIsGridLayout = isInGridLayout;
    }

    /**
     * "name" is required. If it is missing, the JSONException is caught below and developer, icon,
     * button and margin are all skipped for this item. A missing description shows as empty.
     */
    public void onBind(JSONObject appJSONObject, int position) {
        try {
            appName.setText(appJSONObject.getString(AppLibraryJSONManager.APP_NAME));
            appDescription.setText(appJSONObject.optString(AppLibraryJSONManager.APP_DESCRIPTION));
            setDeveloper(appJSONObject);
            setAppIcon(appJSONObject);
            setAppLaunchButton(appJSONObject);
            // *** adjust margin based on position
            adjustMargin(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Acts only in grid mode: even positions pin the card to the right edge of its cell and odd
     * ones to the left, e.g. position 4 aligns right and position 5 aligns left. The cast requires
     * card_view's layout params to be RelativeLayout.LayoutParams.
     */
    private void adjustMargin(int position)
    {
        if(mIsGridLayout) {
            View cardView = itemView.findViewById(R.id.card_view);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)cardView.getLayoutParams();
            if(position %2 == 0)
            {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Passing 0 removes the opposite rule, which a recycled card may still carry from
                // an earlier position; keeping both would anchor the card to both edges at once.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            }
            else
            {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            }
            // Setting the params back makes the view lay out again with the changed rules.
            cardView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Button state depends on whether the JSON yields a package name: with one, the label and
     * click action are set; without one, both are cleared.
     */
    private void setAppLaunchButton(JSONObject appJSONObject)
    {
        String packageID = AppLibraryJSONManager.getAppPackageName(appJSONObject);
        // The install check runs twice, here at bind time to choose the label and again inside
        // onClick, so a click still picks the right path if the app was installed or removed after
        // binding.
        if(packageID != null) {
            launchAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(packageID);
                    AdobeAnalyticsAppLibraryEvent appLibraryEvent;
                    // With no launchable activity for the package, the store details page is
                    // opened instead; NEW_TASK lets startActivity work even when mContext is not
                    // an Activity.
                    if (launchIntent == null) {
                        launchIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packageID));
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_TASK
                        );
                        // The event name records which path was taken: the store page here,
                        // opening the installed app in the else branch.
                        appLibraryEvent = new AdobeAnalyticsAppLibraryEvent("app.app_store");

                    } else {
                        appLibraryEvent = new AdobeAnalyticsAppLibraryEvent("app.open");
                    }
                    try {
                        mContext.startActivity(launchIntent);
                    } catch (Exception e) {
                        AdobeLogger.log(Level.ERROR, T, "Error in launching intent " + e.getMessage());
                    }
                    finally
                    {
                        // Because this runs in finally, the event is tracked even when
                        // startActivity threw and only a log line was written.
                        appLibraryEvent.trackConsumer(packageID);
                        appLibraryEvent.endAndTrackEvent();
                    }
                }
            });
            Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(packageID);
            if (launchIntent == null) {
                launchAppButton.setText(mContext.getText(R.string.IDS_APP_GET));
            } else {
                launchAppButton.setText(mContext.getText(R.string.IDS_APP_OPEN));
            }
        } else {
            // Holders are recycled, so without this a card with no package would keep the previous
            // item's label and click action.
            launchAppButton.setOnClickListener(null);
            launchAppButton.setText("");
        }
    }

    /**
     * Builds the icon URL from the app id and asks AppIconDownloadManager for the image. The
     * handler fills appIcon from a file URI or from a ready Drawable, whichever form the manager
     * delivers.
     */
    private void setAppIcon(JSONObject appJSONObject) {
        URL imageURL;
        String appID;
        try {
            appID = appJSONObject.getString(AppLibraryJSONManager.APP_ID);
            imageURL = new URL(AppLibraryJSONManager.getImageURL(appID));
        }
        catch (JSONException |MalformedURLException e) {
            // A missing id or a bad URL returns before any request is made, and the icon view
            // keeps whatever it showed before.
            AdobeLogger.log(Level.ERROR, T, "error in constructing URL. " + e.getMessage());
            return;
        }

        AppIconDownloadManager.getInstance().GetImageForAppID(imageURL, mContext, appID, AppLibraryJSONManager.getAppPackageName(appJSONObject), false, new AppIconDownloadManager.ImageAvailableHandler() {

            @Override
            public void onImageAvailable(String appID, File imageFile) {
                AdobeLogger.log(Level.DEBUG, T, "image downloaded at " + imageFile.getPath());
                appIcon.setImageURI(Uri.fromFile(imageFile));
            }

            @Override
            public void onImageAvailable(String appID, Drawable imageDrawable) {
                AdobeLogger.log(Level.DEBUG, T, "image drawable available " + appID);
                appIcon.setImageDrawable(imageDrawable);
            }

            @Override
            public void onError(String appID) {
                // An error is only logged; the image shown is not changed.
                AdobeLogger.log(Level.DEBUG, T, "error in image downloaded " + appID);
            }
        });
    }
    /**
     * Shows the "by" prefix in one color and the developer name in another. The split index is the
     * total length minus the name length, e.g. "By " + "Dev" gives 6 - 3 = 3. When the name can't
     * be read, the view is made INVISIBLE, which keeps its space in the layout. Without a developer
     * the text is empty.
     */
    private void setDeveloper(JSONObject appJSONObject)
    {
        if(appJSONObject.has(AppLibraryJSONManager.APP_DEVELOPER)) {
            String by_text = mContext.getResources().getString(R.string.IDS_BY) + " ";
            String developerTxt;
            try {
                developerTxt = appJSONObject.getString(AppLibraryJSONManager.APP_DEVELOPER);
            } catch (JSONException e) {
                e.printStackTrace();
                AdobeLogger.log(Level.ERROR, T, "app developer details missing, hiding developer");
                appDeveloper.setVisibility(View.INVISIBLE);
                return;
            }
            SpannableString appDevString = new SpannableString(by_text + developerTxt);
            int urlStart = appDevString.length()-developerTxt.length();

            appDevString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.app_dev_by_color)), 0, urlStart, 0);
            appDevString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.app_dev_color)), urlStart, appDevString.length(), 0);
            appDeveloper.setText(appDevString);
        } else {
            appDeveloper.setText("");
        }
    }
}
