// Stand-in for the Creative SDK's analytics service, which can't be reached from here: while
// reporting is enabled it keeps and logs each event it is handed, with the mode the app chose.
package com.adobe.creativesdk.foundation.adobeinternal.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdobeAnalyticsManager {

    private static final String TAG = "AdobeAnalyticsManager";
    private static final AdobeAnalyticsManager instance = new AdobeAnalyticsManager();
    private final List<Map<String, String>> trackedEvents = new ArrayList<>();
    private AdobeAnalyticsMode mode;

    public static AdobeAnalyticsManager getInstance() {
        return instance;
    }

    public synchronized void enableAnalyticsReporting(AdobeAnalyticsMode mode) {
        this.mode = mode;
    }

    /**
     * Events handed in before reporting is enabled are dropped.
     */
    public synchronized void trackEvent(String eventType, Map<String, String> data) {
        if (mode == null) {
            return;
        }
        Map<String, String> event = new HashMap<>(data);
        event.put("analytics.mode", mode.name());
        trackedEvents.add(event);
        Log.i(TAG, eventType + " " + event);
    }

    public synchronized List<Map<String, String>> getTrackedEvents() {
        return new ArrayList<>(trackedEvents);
    }
}
