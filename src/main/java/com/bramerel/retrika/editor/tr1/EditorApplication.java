/*
 * Configures process-wide settings when the application starts. It fills the static Config fields
 * with ad placement ids, ad network switches and the share link, then initializes the Adobe
 * Creative SDK, its analytics reporting and the default Calligraphy font. All of this happens once
 * in onCreate, after the parent application's own setup.
 */
package com.bramerel.retrika.editor.tr1;

import com.adobe.creativesdk.foundation.AdobeCSDKFoundation;
import com.adobe.creativesdk.foundation.adobeinternal.analytics.AdobeAnalyticsManager;
import com.adobe.creativesdk.foundation.adobeinternal.analytics.AdobeAnalyticsMode;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIMSEnvironment;
import com.bramerel.retrika.editor.R;
import com.bramerel.retrika.editor.base.Config;
import com.bramerel.retrika.editor.source.MyApplication;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class EditorApplication extends MyApplication{

    public void onCreate() {
        // Runs before any Config field is assigned here, so code in the parent onCreate that reads
        // Config sees the values from before these assignments.
        super.onCreate();

        //窗口建议号
        Config.AppNextBannerId = "YOUR_APPNEXT_BANNER_ID";

        //全屏建议号
        Config.AppNextLaunchId = "YOUR_APPNEXT_LAUNCH_ID";

        //退出的广告建议号
        Config.AppNextExitId = "YOUR_APPNEXT_EXIT_ID";
        Config.AppNextClickTagId = "YOUR_APPNEXT_CLICK_TAG_ID";

        Config.FACEBOOK_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
        Config.FACEBOOK_BANNER = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
        Config.FACEBOOK_INTERSTITIAL_START = "YOUR_FACEBOOK_INTERSTITIAL_START_PLACEMENT_ID";
        Config.FACEBOOK_NATIVE = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID";
        Config.FACEBOOK_NATIVE2 = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID";
        Config.NATIVE_FACEBOOK_TUTORIAL = "YOUR_FACEBOOK_NATIVE_TUTORIAL_PLACEMENT_ID";
        Config.NATIVE_FACEBOOK_TUTORIAL2 = "YOUR_FACEBOOK_NATIVE_TUTORIAL2_PLACEMENT_ID";
        Config.ADMOB_START_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
        Config.ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
        Config.FACEBOOK_NATIVE2 = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID";

        // These are the ad network switches; of the networks named here, only the Facebook and
        // AdMob flags end up true.
        Config.IS_NATIVE_INTERSTITIAL = false;
        Config.IS_MOPUB = false;
        Config.IS_MADNET = false;
        Config.IS_APPNEXT = false;
        Config.IS_FACEBOOK_AD = true;

        Config.IS_SHOW_FACEBOOK_BANNER = false;
        Config.IS_SHOW_FACEBOOK_NATIVE = true;

        Config.IS_ADMOB_AD = false;
        Config.IS_FREE = true;
        Config.IS_SHOW_START_ADD = true;
        Config.IS_SHOW_NATIVE_BANNER = true;

        Config.IS_ADMOB_AD = true;

        // The link is built from the runtime package name, so it follows whatever application id
        // the build uses.
        Config.SHARE_URL = "https://play.google.com/store/apps/details?id=" + this.getPackageName();
        AdobeCSDKFoundation.initializeCSDKFoundation(getApplicationContext(), AdobeAuthIMSEnvironment.AdobeAuthIMSEnvironmentProductionUS);
        // Analytics reporting runs in the test mode rather than the production mode.
        AdobeAnalyticsManager.getInstance().enableAnalyticsReporting(AdobeAnalyticsMode.ADOBE_ANALYTICS_MODE_TEST);

        // Text views without a font of their own get the Light font from the assets folder, and a
        // layout can pick another through the fontPath attribute.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/AdobeClean-Light.otf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }
}
