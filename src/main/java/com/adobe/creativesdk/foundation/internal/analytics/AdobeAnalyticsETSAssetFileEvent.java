package com.adobe.creativesdk.foundation.internal.analytics;

import com.adobe.creativesdk.foundation.AdobeCSDKFoundation;

/**
 * file for reporting analytics data on file assets
 */



public class AdobeAnalyticsETSAssetFileEvent extends AdobeAnalyticsETSAssetsBaseEvent{

    /**
     * Unlike the asset browser events, content.type is always cc_file here, so callers choose only
     * the action type.
     */
    public AdobeAnalyticsETSAssetFileEvent(String action_type){
        super(action_type);

        // add the 'env.com.name' : "asset_headless"
        this._data.put("env.com.name", "asset_headless");
        // add the SDK version
        this._data.put("env.com.version", AdobeCSDKFoundation.getVersion());
        //add hardcoded content type - "cc_file"
        this._data.put("content.type", "cc_file");
    }
}
