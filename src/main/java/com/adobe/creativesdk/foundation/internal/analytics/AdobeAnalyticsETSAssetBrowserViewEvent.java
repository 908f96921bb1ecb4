/*
 * Records an asset browser view action for the given content type and view type.
 */
package com.adobe.creativesdk.foundation.internal.analytics;

public class AdobeAnalyticsETSAssetBrowserViewEvent extends AdobeAnalyticsETSAssetBrowserBaseEvent {
    public AdobeAnalyticsETSAssetBrowserViewEvent(String view_type, String contentType) {
        super("app.view", contentType);
        _data.put("ui.view_type", view_type);
    }
}
