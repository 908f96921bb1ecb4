/*
 * Displays one category heading above a nested RecyclerView of that category's apps. Each bind
 * sets the heading, rebuilds the nested list with a fresh ActionAppAdapter filtered to the
 * category, and sizes the list to fit all its rows.
 */
package com.adobe.creativesdk.foundation.applibrary.internal;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.adobeinternal.adobe360.Adobe360WorkflowAction;
import com.adobe.creativesdk.foundation.applibrary.R;

import java.util.List;

public class ActionFilterViewHolder extends RecyclerView.ViewHolder {

    TextView mCategoryText;
    String mCategory;
    Activity mActivity;
    RecyclerView mAppList;
    List<Adobe360WorkflowAction> mFiltered;

    public ActionFilterViewHolder(View itemView, Activity context, List<Adobe360WorkflowAction> filtered)
    {
        super(itemView);
        mActivity = context;
        mCategoryText = (TextView)itemView.findViewById(R.id.category);
        mFiltered = filtered;
        // Gives the nested list an adapter and a height before the first bind. The empty filter
        // matches only actions whose type prints as an empty string.
        initAppList("");
    }

    public void onBind(String category)
    {
        mCategoryText.setText(category);
        initAppList(category);
    }

    private void initAppList(String category)
    {
        mCategory = category;
        mAppList = (RecyclerView)itemView.findViewById(R.id.list);
        mAppList.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mAppList.setLayoutManager(layoutManager);

        ActionAppAdapter adapter = new ActionAppAdapter(mActivity, mCategory, mFiltered);
        mAppList.setAdapter(adapter);
        // The height is the row count times the entry height, so every app shows without the
        // nested list scrolling. For example, 3 actions with a 72px entry height give 216px. The
        // int cast drops any fraction.
        float appViewHeight = mActivity.getResources().getDimension(R.dimen.adobe360_app_entry_height);
        LinearLayout.LayoutParams llParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                            (int)(adapter.getItemCount() * appViewHeight));
        mAppList.setLayoutParams(llParams);
    }
}
