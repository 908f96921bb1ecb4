// Stand-in for the Creative SDK's logger: it writes to android.util.Log.
package com.adobe.creativesdk.foundation.internal.utils.logging;

import android.util.Log;

public class AdobeLogger {

    public static void log(Level level, String tag, String message) {
        if (level == Level.ERROR) {
            Log.e(tag, message);
        } else {
            Log.d(tag, message);
        }
    }
}
