/*
 * Builds one analytics event of the app library. The constructor puts the event type, the
 * component name and the SDK version into the inherited _data map. Each track method adds one key
 * and overwrites any earlier value, so the last call wins. endAndTrackEvent then sends the map.
 */
package com.adobe.creativesdk.foundation.internal.analytics;

import com.adobe.creativesdk.foundation.AdobeCSDKFoundation;

/**
 * Events of the app library screen: its opening, views, searches, filters and app launches.
 */
public class AdobeAnalyticsAppLibraryEvent extends AdobeAnalyticsETSEvent {

    public AdobeAnalyticsAppLibraryEvent(String action_type) {
        super(action_type);
        _data.put("env.com.name", "app_library");
        _data.put("env.com.version", AdobeCSDKFoundation.getVersion());
    }

    /**
     * A null keyword is stored as a null value under the key, since _data is a HashMap.
     */
    public void trackSearch(String keyword) {
        _data.put("ui.search_keyword", keyword);
    }

    public void trackFilter(String categoryID) {
        _data.put("app.filter", categoryID);
    }

    public void trackUIType(String viewType) {
        _data.put("ui.view_type", viewType);
    }

    public void trackConsumer(String packageName) {
        _data.put("consumer.name", packageName);
    }
}
