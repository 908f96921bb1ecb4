/*
 * Records an action on one stock asset in the stock browser, always reporting a grid view.
 */
package com.adobe.creativesdk.foundation.internal.analytics;

public class AdobeAnalyticsETSStockAssetEvent extends AdobeAnalyticsETSEvent {
    public AdobeAnalyticsETSStockAssetEvent(String action_type, String assetID) {
        super(action_type);

        // add the 'env.com.name' : "stock_browser"
        _data.put("env.com.name", "stock_browser");
        // A null asset ID leaves content.id out of the event data.
        if(assetID != null)
            _data.put("content.id", assetID);

        _data.put("ui.view_type", "grid");
    }

}
