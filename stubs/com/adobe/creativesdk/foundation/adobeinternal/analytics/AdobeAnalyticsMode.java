// Stand-in for the Creative SDK's analytics reporting modes.
package com.adobe.creativesdk.foundation.adobeinternal.analytics;

public enum AdobeAnalyticsMode {
    ADOBE_ANALYTICS_MODE_TEST
}
