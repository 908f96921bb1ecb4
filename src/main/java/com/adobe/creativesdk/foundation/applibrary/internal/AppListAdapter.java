/*
 * RecyclerView adapter that shows entries of the apps JSON array through a list of indexes into
 * that array. The index list is either passed in ready-made, like search results, or built from
 * sub-category IDs with hidden entries skipped. To bind a row, the position goes through the index
 * list to a JSON object, which is handed to AppViewHolder.
 */
package com.adobe.creativesdk.foundation.applibrary.internal;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.creativesdk.foundation.applibrary.R;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListAdapter extends RecyclerView.Adapter<AppViewHolder> {
    private static String T = AppListAdapter.class.getSimpleName();
    JSONArray mAppList;
    /**
     * Position-to-index map that sets the item count. Only the two three-argument constructors
     * assign it.
     */
    ArrayList<Integer> mAppFilter;
    Activity mActivity;
    /**
     * Read only when a view holder is created, so a change affects only holders created
     * afterwards.
     */
    boolean mIsGridLayout = false;

    public AppListAdapter(Activity activity, JSONArray appList) {
        mActivity = activity;
        mAppList = appList;
    }

    public AppListAdapter(Activity activity, JSONArray appList, ArrayList<String> categoryFilter) {
        this(activity, appList);
        mAppFilter = new ArrayList<Integer>();
        initFromCategories(categoryFilter);
    }

    public AppListAdapter(ArrayList<Integer> jsonObjFilter, Activity activity, JSONArray appList) {
        this(activity, appList);
        // The caller's list is held as given, not copied.
        mAppFilter = jsonObjFilter;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mActivity).inflate(R.layout.app_library_item, parent, false);
        AppViewHolder viewHolder =  new AppViewHolder(view, mActivity);
        viewHolder.setIsInGridLayout(mIsGridLayout);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {

        // For example, with filter [0, 3, 5], position 1 shows the app at index 3.
        int jsonIdx = mAppFilter.get(position);
        try {
            JSONObject appDetails = mAppList.getJSONObject(jsonIdx);
            holder.onBind(appDetails, position);
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mAppFilter.size();
    }

    public void setIsGridLayout(boolean isGridLayout) {

        mIsGridLayout = isGridLayout;
    }

    /**
     * Only the key's presence counts. If the entry cannot be read, it is treated as visible.
     */
    private boolean isAppHidden(int idx)
    {
        boolean hidden=false;
        try {
            JSONObject app =  mAppList.getJSONObject(idx);
            hidden =  app.has(AppLibraryJSONManager.APP_ENTRY_HIDDEN);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hidden;
    }

    /**
     * A null filter means every visible app. Otherwise an app is included when any of its
     * sub-category IDs is in the filter. The contains check adds an app with two matching
     * categories only once.
     */
    private void initFromCategories(ArrayList<String> categoryFilter) {
        mAppFilter.clear();


        // all apps.
        if (categoryFilter == null) {
            for (int idx = 0; idx < mAppList.length(); idx++) {

                if (isAppHidden(idx)) continue;

                if (!mAppFilter.contains(idx)) {
                    mAppFilter.add(idx);
                }
            }
        } else {

            for (int idx = 0; idx < mAppList.length(); idx++) {

                if (isAppHidden(idx)) continue;

                try {
                    JSONObject appDetails = (JSONObject) mAppList.get(idx);
                    // A missing or malformed sub_categories value skips that app only.
                    JSONArray categoryArray = (JSONArray) appDetails.get(AppLibraryJSONManager.APP_SUB_CATEGORIES);

                    for (int j = 0; j < categoryArray.length(); j++) {
                        String category = categoryArray.getString(j);
                        AdobeLogger.log(Level.DEBUG, T, "category for app " + appDetails.get(AppLibraryJSONManager.APP_NAME) + ":" + category);
                        if (categoryFilter.contains(category)) {
                            if (!mAppFilter.contains(idx)) {
                                mAppFilter.add(idx);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            AdobeLogger.log(Level.DEBUG, T, "filter " + mAppFilter.size());
        }
    }
}
