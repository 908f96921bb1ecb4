package com.adobe.creativesdk.foundation.internal.analytics;

import com.adobe.creativesdk.foundation.adobeinternal.analytics.AdobeAnalyticsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the ETS analytics events: subclasses fill _data, and endAndTrackEvent hands the event
 * to the analytics manager.
 */
public abstract class AdobeAnalyticsETSEvent {

    protected final Map<String, String> _data = new HashMap<>();

    public AdobeAnalyticsETSEvent(String action_type) {
        _data.put("event.type", action_type);
    }

    public void endAndTrackEvent() {
        AdobeAnalyticsManager.getInstance().trackEvent(_data.get("event.type"), _data);
    }
}
