package com.adobe.creativesdk.foundation.internal.analytics;

import com.adobe.creativesdk.foundation.AdobeCSDKFoundation;

/**
 * this class is for reporting analytics data for an action
 * on any type of asset on an asset browser. i.e. search,
 * view, and any action on a file of CC_LIB, CC_FILE, SAVE_TO
 * flow
 */
public abstract class AdobeAnalyticsETSAssetBrowserBaseEvent extends AdobeAnalyticsETSEvent {

    /**
     * Every asset browser event carries the same component name and SDK version, and subclasses
     * add only the action and their own keys.
     */
    public AdobeAnalyticsETSAssetBrowserBaseEvent(String action_type, String contentType) {
        super(action_type);

        _data.put("content.type", contentType);
        _data.put("env.com.name", "asset_browser");

        // add the SDK version
        _data.put("env.com.version", AdobeCSDKFoundation.getVersion());
    }
}
