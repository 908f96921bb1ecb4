package com.adobe.creativesdk.foundation.internal.analytics;

/**
 * Base of the events on single assets; each subclass names its component and content type.
 */
public abstract class AdobeAnalyticsETSAssetsBaseEvent extends AdobeAnalyticsETSEvent {

    public AdobeAnalyticsETSAssetsBaseEvent(String action_type) {
        super(action_type);
    }
}
