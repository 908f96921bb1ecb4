// Stand-in for the Creative SDK foundation's entry point, which no registry serves: it keeps the
// application context and the environment that the SDK parts of this app read.
package com.adobe.creativesdk.foundation;

import android.content.Context;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIMSEnvironment;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;

public class AdobeCSDKFoundation {

    private static final String VERSION = "0.9.1-standin";
    private static Context applicationContext;

    public static void initializeCSDKFoundation(Context context, AdobeAuthIMSEnvironment environment) {
        applicationContext = context.getApplicationContext();
        AdobeAuthIdentityManagementService.getSharedInstance().setEnvironment(environment);
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getVersion() {
        return VERSION;
    }
}
