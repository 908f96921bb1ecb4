/*
 * Reacts to a sub-category tab selection by showing all of the activity's apps filtered to that
 * one sub-category and logging the filter as a search event. It relies on the activity's
 * package-visible mJSONManager and updateAppListUI.
 */
package com.adobe.creativesdk.foundation.applibrary.internal;

import android.support.design.widget.TabLayout;

import com.adobe.creativesdk.foundation.internal.analytics.AdobeAnalyticsAppLibraryEvent;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.util.ArrayList;

class AppLibrarySubCategoryTabListener implements TabLayout.OnTabSelectedListener {

    final AppLibraryActivity activity;

    AppLibrarySubCategoryTabListener(AppLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab's tag must be the sub-category string, or this cast fails.
        String subCategory = (String)tab.getTag();
        AdobeLogger.log(Level.DEBUG, AppLibraryActivity.T, "sub cat tab : " + subCategory);

        // A one-element list uses the same filter form that displayCategory passes for a whole
        // category.
        ArrayList<String> subCategories = new ArrayList<>();
        subCategories.add(subCategory);
        activity.updateAppListUI(new AppListAdapter(activity, activity.mJSONManager.getApps(), subCategories));

        AdobeAnalyticsAppLibraryEvent appLibraryEvent = new AdobeAnalyticsAppLibraryEvent("app.search");
        appLibraryEvent.trackFilter(subCategory);
        appLibraryEvent.endAndTrackEvent();
    }

    /**
     * Unselecting or reselecting a tab leaves the current listing unchanged.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
