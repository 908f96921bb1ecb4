package com.adobe.creativesdk.foundation.applibrary.adobeinternal;

import android.app.Activity;
import android.content.Intent;

import com.adobe.creativesdk.foundation.applibrary.internal.ActionResolverActivity;

import org.json.JSONObject;

public class AdobeAppLibraryActionResolverLauncher {

    public static final String SELECTED_ACTION_ID = "ActionID";

    /**
     * @param filterCriteria The filter captures the support formats and actions.
     * @param activityCaller The activity context
     * @param requestCode The request code passed to startActivityForResult for the action resolver
     */
    public static void launchWithFilters(JSONObject filterCriteria, Activity activityCaller, int requestCode)
    {
        Intent actionResolverActivity = new Intent(activityCaller, ActionResolverActivity.class);

        // A null filter adds no extra, so the resolver starts without filter criteria.
        if (filterCriteria != null)
        {
            // Intent extras have no JSONObject type, so the filter is passed as its JSON text.
            actionResolverActivity.putExtra(ActionResolverActivity.FILTER_CRITERIA, filterCriteria.toString());
        }

        activityCaller.startActivityForResult(actionResolverActivity, requestCode);
    }

}
