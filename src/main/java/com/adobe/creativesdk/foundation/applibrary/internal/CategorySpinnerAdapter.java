/*
 * Feeds a Spinner with the category choices held by AppLibraryJSONManager, plus one extra all-apps
 * entry placed ahead of the real categories. Positions are shifted by one: position 0 is the
 * all-apps entry and position i is category i-1. The same shift applies to the drop-down rows, to
 * the closed spinner, which reuses the drop-down row view, and to getItem.
 */
package com.adobe.creativesdk.foundation.applibrary.internal;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.applibrary.R;

import java.util.ArrayList;

/** 
	@exclude
*/
public class CategorySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    ArrayList<String> mCategories;
    AppLibraryJSONManager mJSONManager;
    Activity mActivity;
    public CategorySpinnerAdapter(Activity activity, AppLibraryJSONManager jsonManager) {
        super();
        mActivity = activity;
        mJSONManager = jsonManager;
        // The id list is fetched once here; getCount, getItem and getDropDownView all read this
        // same reference.
        mCategories =  mJSONManager.getReferencedCateogryList();
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        View spinView;

        // Reuses the recycled row when one is given; otherwise it inflates the item layout without
        // attaching it, since the spinner adds the row itself.
        if(view == null)
        {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            spinView = inflater.inflate(R.layout.app_lib_simple_spinner_dropdown_item, viewGroup, false);
        }
        else
        {
            spinView = view;
        }
        TextView t1 = (TextView) spinView.findViewById(android.R.id.text1);
        String categoryName;
        // Example: with categories [a, b, c], position 2 shows the string for id b and position 0
        // shows the string for CATEGORY_ALL_APPS.
        if(i>0)
        {
            String categoryID  = mCategories.get(i-1);
            categoryName = mJSONManager.getCategoryString(categoryID);
        }
        else
        {
            categoryName = mJSONManager.getCategoryString(AppLibraryJSONManager.CATEGORY_ALL_APPS);
        }
        t1.setText(categoryName);
        return spinView;
    }



    /**
     * Observers are not stored, so notifyDataSetChanged reaches no registered observer.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getCount() {
        // The count is one more than the number of categories because of the all-apps entry, so it
        // is at least 1 even when there are no categories.
        return mCategories.size()+1;
    }

    @Override
    public Object getItem(int i) {
        // Returns the category id, not its display string, with the same shift by one used for the
        // rows.
        if(i==0)
            return AppLibraryJSONManager.CATEGORY_ALL_APPS;
        else
            return mCategories.get(i-1);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so only the position or getItem tells items apart.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return getDropDownView(i,view,viewGroup);
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // Always false, which agrees with getCount never going below 1.
        return false;
    }
}
