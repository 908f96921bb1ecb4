/*
 * Records a stock browser search, storing the keyword, sort order and orientation filter with a
 * fixed grid view.
 */
package com.adobe.creativesdk.foundation.internal.analytics;

public class AdobeAnalyticsETSStockSearchEvent extends AdobeAnalyticsETSEvent {
    public AdobeAnalyticsETSStockSearchEvent(String keyWord, String orientationFilter, String searchOrder, String mediaType) {
        super("app.search");

        _data.put("env.com.name", "stock_browser");
        _data.put("ui.search_keyword", keyWord);
        // The media type goes under the generic filter key, not a media-specific one.
        _data.put("app.filter", mediaType);
        _data.put("app.sort", searchOrder);
        _data.put("app.orientation_filter", orientationFilter);
        _data.put("ui.view_type", "grid");
    }
}
