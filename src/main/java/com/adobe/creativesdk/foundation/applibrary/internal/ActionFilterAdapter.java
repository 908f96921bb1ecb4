/*
 * Feeds the outer resolver list with one row per category string. Every row receives the same full
 * action list, and each ActionFilterViewHolder narrows that list down to its own category. The
 * item count is the size of the category list, so that list must not be null.
 */
package com.adobe.creativesdk.foundation.applibrary.internal;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.creativesdk.foundation.adobeinternal.adobe360.Adobe360WorkflowAction;
import com.adobe.creativesdk.foundation.applibrary.R;

import java.util.ArrayList;
import java.util.List;

public class ActionFilterAdapter extends RecyclerView.Adapter<ActionFilterViewHolder>{

    ArrayList<String> mCategory;
    List<Adobe360WorkflowAction> mFiltered;
    Activity mActivity;

    public ActionFilterAdapter(Activity context, ArrayList<String> category, List<Adobe360WorkflowAction> filtered)
    {
        mActivity = context;
        mCategory = category;
        mFiltered = filtered;
    }

    @Override
    public ActionFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflatedview = LayoutInflater.from(mActivity).inflate(R.layout.action_resolver_list_item, parent, false);
        return new ActionFilterViewHolder(inflatedview, mActivity, mFiltered);
    }

    @Override
    public void onBindViewHolder(ActionFilterViewHolder holder, int position)
    {
        // Only the category changes per position; the action list was fixed when the holder was
        // created.
        holder.onBind(mCategory.get(position));
    }



    @Override
    public int getItemCount() {
        return mCategory.size();
    }
}
