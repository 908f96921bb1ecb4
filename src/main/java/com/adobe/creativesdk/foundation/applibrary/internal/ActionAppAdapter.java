/*
 * Supplies the rows of one category's nested list. The constructor keeps only the actions whose
 * type, as a string, matches the filter, and each row inflates the app entry layout and gives its
 * action to an ActionAppViewHolder to bind.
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

public class ActionAppAdapter extends RecyclerView.Adapter<ActionAppViewHolder> {

    /**
     * Filled once in the constructor and never changed, so the item count stays fixed for this
     * adapter's life; a different category needs a new adapter.
     */
    ArrayList<Adobe360WorkflowAction> mActions = new ArrayList<Adobe360WorkflowAction>();
    Activity mActivity;
    String mFilter;

    public ActionAppAdapter(Activity context, String filter, List<Adobe360WorkflowAction> filtered)
    {
        mActivity = context;
        mFilter = filter;
        if (filtered!=null && !filtered.isEmpty()) {
            for (Adobe360WorkflowAction a : filtered) {
                // The comparison ignores case, so a filter of "edit" keeps an action whose type
                // prints as "EDIT". A null filter keeps nothing, and a null or empty input list
                // leaves mActions empty.
                if (a.getType().toString().equalsIgnoreCase(filter)) {
                    mActions.add(a);
                }
            }
        }
    }

    @Override
    public ActionAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View injectedview = LayoutInflater.from(mActivity).inflate(R.layout.action_resolver_app_entry, parent, false);
        return new ActionAppViewHolder(injectedview, mActivity);
    }

    @Override
    public void onBindViewHolder(ActionAppViewHolder holder, int position)
    {
        holder.onBind(mActions.get(position));
    }


    @Override
    public int getItemCount() {
        return mActions.size();
    }
}
