/*
 * Records an asset browser search action, tagged with the caller's content type.
 */
package com.adobe.creativesdk.foundation.internal.analytics;

public class AdobeAnalyticsETSAssetBrowserSearchEvent extends AdobeAnalyticsETSAssetBrowserBaseEvent {
    public AdobeAnalyticsETSAssetBrowserSearchEvent(String contentType) {
        super("app.search", contentType);
    }
}
