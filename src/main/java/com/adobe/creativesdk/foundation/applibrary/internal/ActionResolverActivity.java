/*
 * Shows the Adobe 360 workflow actions in a bottom sheet, optionally narrowed by a JSON filter
 * passed in the launching intent. onCreate parses the filter first, then builds the list: actions
 * the shared actions manager already holds are shown at once, and otherwise they are fetched
 * behind a progress view. getFilteredActions applies four independent passes (type, subtype, input
 * media type, output media type), and setAdapter groups what remains under localized type labels.
 * A selection made after a trip to the app store comes back through AppInstallUtil, which
 * onPostResume polls, and a back press returns RESULT_CANCELED.
 */
package com.adobe.creativesdk.foundation.applibrary.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.adobe.creativesdk.foundation.IAdobeGenericCompletionCallback;
import com.adobe.creativesdk.foundation.IAdobeGenericErrorCallback;
import com.adobe.creativesdk.foundation.adobeinternal.adobe360.Adobe360WorkflowAction;
import com.adobe.creativesdk.foundation.adobeinternal.adobe360.Adobe360WorkflowActionInput;
import com.adobe.creativesdk.foundation.adobeinternal.adobe360.Adobe360WorkflowActionOutput;
import com.adobe.creativesdk.foundation.adobeinternal.adobe360.Adobe360WorkflowActionType;
import com.adobe.creativesdk.foundation.adobeinternal.adobe360.Adobe360WorkflowActionsManager;
import com.adobe.creativesdk.foundation.applibrary.R;
import com.adobe.creativesdk.foundation.applibrary.internal.bottomsheet.BottomSheetActivity;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActionResolverActivity extends BottomSheetActivity
{

    private static final String TAG = "ActionResolverActivity";

    private RecyclerView mRecyclerView;

    /**
     * Intent extra holding the filter as a JSON object string, for example
     * {"types":[...],"outputs":[...]}; the four KEY_ constants name its optional arrays.
     */
    public static String FILTER_CRITERIA = "filter-criteria";

    public static String KEY_TYPES = "types";

    public static String KEY_SUBTYPES = "subtypes";

    public static String KEY_INPUTS = "inputs";

    public static String KEY_OUTPUTS = "outputs";

    private static boolean sCalligraphyInitialized = false;

    /**
     * Filter criteria
     */
    private JSONObject mFilterCriteria;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initRecyclerView: when cached actions exist, setAdapter is called
        // synchronously from there and reads mFilterCriteria.
        initFilterCriteria();
        initRecyclerView();
        setBottomSheetTitleVisible(false);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The Calligraphy default config is process-wide, so the static flag limits initDefault to
        // the first activity created in the process. It is set before the context is wrapped and
        // the layout inflated, so the first sheet has the font too.
        if (!sCalligraphyInitialized) {
            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                    .setDefaultFontPath("fonts/AdobeClean-Light.otf")
                    .setFontAttrId(R.attr.fontPath)
                    .build());

            sCalligraphyInitialized = true;
        }
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void showProgressDialog() {
        View view = findViewById(R.id.progress);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void dismissProgressDialog() {
        View view = findViewById(R.id.progress);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves mFilterCriteria null when there are no extras, the key is absent, the value is empty
     * or the JSON fails to parse; null makes getFilteredActions show every action.
     */
    private void initFilterCriteria() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String criteria = "";

            if (bundle.containsKey(ActionResolverActivity.FILTER_CRITERIA)) {
                criteria = bundle.getString(ActionResolverActivity.FILTER_CRITERIA);
            }

            if (criteria != null && !criteria.isEmpty()) {
                try {
                    AdobeLogger.log(Level.DEBUG, "", "Filter : " + criteria);
                    mFilterCriteria = new JSONObject(criteria);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AdobeLogger.log(Level.ERROR, TAG, "exception in building filter criteria.");
                }
            }
        }
    }

    /**
     * The layout is set here, so lookups of the list and of the progress view only succeed after
     * this call.
     */
    private void initRecyclerView () {
        setContentView(R.layout.activity_bottom_sheet_recyclverview);
        mRecyclerView = (RecyclerView)findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // The shared manager may already hold actions from an earlier load; a non-empty list is
        // shown with no fetch.
        List<Adobe360WorkflowAction> actions = Adobe360WorkflowActionsManager.getSharedInsatnce().getActions();
        if (actions != null && !actions.isEmpty()) {
            setAdapter(actions);
        } else {
            showProgressDialog();

            // On success the list is read again from the manager, because the callback's result is
            // Void. On error the sheet finishes without setResult, so the caller sees the default
            // RESULT_CANCELED. The new Handler is bound to the looper of the thread running
            // onCreate, the main thread.
            Adobe360WorkflowActionsManager.getSharedInsatnce().fetchActions(
                    new IAdobeGenericCompletionCallback<Void>() {
                        @Override
                        public void onCompletion(Void requestResult) {
                            setAdapter(Adobe360WorkflowActionsManager.getSharedInsatnce().getActions());
                            dismissProgressDialog();
                        }
                    },
                    new IAdobeGenericErrorCallback<AdobeCSDKException>() {
                        @Override
                        public void onError(AdobeCSDKException error) {
                            AdobeLogger.log(Level.ERROR, TAG, "error in fetching actions.");
                            dismissProgressDialog();
                            finish();
                        }
                    },
                    new Handler()
            );

            AdobeLogger.log(Level.ERROR, TAG, "workflow actions NULL.");
        }
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        // Runs each time the sheet comes back to the foreground, including after the store opened
        // by AppInstallUtil.monitorAction; if the monitored app is now installed, it is selected
        // and this activity finishes with RESULT_OK.
        AppInstallUtil.checkPendingInstallation(this);
    }

    // Localized label for an action type; empty for unknown types.
    String getLocaleString(Adobe360WorkflowActionType actionType) {
        String actionTypeString;

        switch (actionType) {
            case Adobe360WorkflowActionEdit:
                actionTypeString = getResources().getString(R.string.adobe_360_edit);
                break;
            case Adobe360WorkflowActionCapture:
                actionTypeString = getResources().getString(R.string.adobe_360_capture);
                break;
            case Adobe360WorkflowActionEmbed:
                actionTypeString = getResources().getString(R.string.adobe_360_embed);
                break;
            default:
                actionTypeString = "";
                break;
        }

        return actionTypeString;
    }

    /**
     * Several actions of one type yield a single label, so the adapter gets each label once plus
     * the whole filtered list. All unknown types share the empty label. HashSet iteration order is
     * unspecified, so the label order can differ between runs.
     */
    private void setAdapter(List<Adobe360WorkflowAction> actions) {
        if (actions != null && !actions.isEmpty()) {
            AdobeLogger.log(Level.DEBUG, TAG, "Found actions : " + actions.size());

            HashSet<String> actionTypesHashSet = new HashSet<>();
            ArrayList<String> actionTypes = new ArrayList<>();

            List<Adobe360WorkflowAction> filteredActions = getFilteredActions(actions);
            AdobeLogger.log(Level.DEBUG, TAG, "Filtered actions : " + filteredActions.size());

            for (Adobe360WorkflowAction action : filteredActions) {
                // building set of UNIQUE action types.
                actionTypesHashSet.add(getLocaleString(action.getType()));
            }

            for (String actionType : actionTypesHashSet) {
                // hash set to array list.
                actionTypes.add(actionType);
            }

            mRecyclerView.setAdapter(new ActionFilterAdapter(this, actionTypes, filteredActions));
        } else {
            AdobeLogger.log(Level.ERROR, "", "360 actions empty");
        }
    }

    /**
     * Iterates the unfiltered list but removes from filteredActions, so a pass can only remove;
     * after all four passes an action remains only if it matched every category present. Within
     * one category any listed value is enough, compared case-insensitively with the type's
     * toString(). An absent key or empty array removes nothing, and a JSONException ends the pass
     * with the removals made so far kept.
     */
    private void filterBasedOnType(List<Adobe360WorkflowAction> filteredActions, List<Adobe360WorkflowAction> actions) {
        try {
            if (mFilterCriteria.has(KEY_TYPES)) {
                JSONArray filterType = mFilterCriteria.getJSONArray(KEY_TYPES);

                if (filterType != null && filterType.length() > 0) {

                    AdobeLogger.log(Level.DEBUG, TAG, filterType.toString());

                    for (Adobe360WorkflowAction action : actions) {
                        boolean filter = false;
                        for (int i = 0; i < filterType.length(); ++i) {
                            String type = filterType.getString(i);
                            if (action.getType().toString().compareToIgnoreCase(type) == 0) {
                                filter = true;
                                break;
                            }
                        }

                        if (!filter) {
                            filteredActions.remove(action);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rules as filterBasedOnType, matched against each action's getSubType().
     */
    private void filterBasedOnSubType(List<Adobe360WorkflowAction> filteredActions, List<Adobe360WorkflowAction> actions) {
        try {
            if (mFilterCriteria.has(KEY_SUBTYPES)) {
                JSONArray subTypes = mFilterCriteria.getJSONArray(KEY_SUBTYPES);
                if (subTypes == null || subTypes.length() == 0) {
                    // no subtypes to filter remaining
                    return;
                }

                for (Adobe360WorkflowAction action : actions) {
                    boolean filter = false;
                    for (int i = 0; i < subTypes.length(); ++i) {
                        String subType = subTypes.getString(i);
                        if (action.getSubType().compareToIgnoreCase(subType) == 0) {
                            // we have match
                            filter = true;
                            break;
                        }
                    }

                    if (!filter) {
                        filteredActions.remove(action);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An action passes if any accepted media type of any of its inputs equals a listed value,
     * ignoring case; while this key is set, an action with no inputs never passes.
     */
    private void filterBasedOnInputType(List<Adobe360WorkflowAction> filteredActions, List<Adobe360WorkflowAction> actions) {
        try {
            if (mFilterCriteria.has(KEY_INPUTS)) {
                JSONArray inputTypes = mFilterCriteria.getJSONArray(KEY_INPUTS);
                if (inputTypes == null || inputTypes.length() == 0) {
                    // no input types to filter remaining
                    return;
                }

                for (Adobe360WorkflowAction action : actions) {
                    boolean filter = false;

                    ArrayList<Adobe360WorkflowActionInput> inputs = action.getInputs();
                    for (Adobe360WorkflowActionInput input : inputs) {
                        ArrayList<String> acceptedTypes = input.getAcceptedMediaTypes();
                        for (String type : acceptedTypes) {
                            for (int i = 0; i < inputTypes.length(); ++i) {
                                String inputType = inputTypes.getString(i);
                                if (type.compareToIgnoreCase(inputType) == 0) {
                                    // we have match
                                    filter = true;
                                    break;
                                }
                            } // inputTypes loop
                            // The inner break leaves only the inputTypes loop; this one leaves the
                            // acceptedTypes loop, and the inputs loop keeps running but can no
                            // longer reset filter.
                            if (filter) {
                                break;
                            }
                        } // acceptedTypes loop
                    } // inputs loop

                    if (!filter) {
                        filteredActions.remove(action);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of filterBasedOnInputType over each output's type list: with outputs ["image/png"],
     * an action whose output lists "IMAGE/PNG" is kept and one listing only "image/jpeg" is
     * removed.
     */
    private void filterBasedOnOutputType(List<Adobe360WorkflowAction> filteredActions, List<Adobe360WorkflowAction> actions) {
        try {
            if (mFilterCriteria.has(KEY_OUTPUTS)) {
                JSONArray outputTypes = mFilterCriteria.getJSONArray(KEY_OUTPUTS);
                if (outputTypes == null || outputTypes.length() == 0) {
                    // no output types to filter remaining
                    return;
                }

                for (Adobe360WorkflowAction action : actions) {
                    boolean filter = false;

                    ArrayList<Adobe360WorkflowActionOutput> outputs = action.getOutputs();
                    for (Adobe360WorkflowActionOutput output : outputs) {
                        ArrayList<String> acceptedTypes = output.getTypes();
                        for (String type : acceptedTypes) {
                            for (int i = 0; i < outputTypes.length(); ++i) {
                                String outputType = outputTypes.getString(i);
                                if (type.compareToIgnoreCase(outputType) == 0) {
                                    // we have match
                                    filter = true;
                                    break;
                                }
                            } // outputTypes loop
                            if (filter) {
                                break;
                            }
                        } // acceptedTypes loop
                    } // outputs loop

                    if (!filter) {
                        filteredActions.remove(action);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no criteria the caller's list itself is returned; otherwise a copy is filtered, so the
     * manager's list is not changed here. Example: criteria {"types":["X"],"inputs":["image/png"]}
     * with A (type X, no png input) and B (type X, png input): the type pass keeps both, the input
     * pass drops A, and [B] is returned.
     */
    private List<Adobe360WorkflowAction> getFilteredActions(List<Adobe360WorkflowAction> actions) {
        if (mFilterCriteria == null) {
            return actions;
        }

        ArrayList<Adobe360WorkflowAction> filteredList = new ArrayList<>(actions);

        filterBasedOnType(filteredList, actions);
        filterBasedOnSubType(filteredList, actions);
        filterBasedOnInputType(filteredList, actions);
        filterBasedOnOutputType(filteredList, actions);

        return filteredList;
    }

    @Override
    public void onBackPressed() {

        AdobeLogger.log(Level.DEBUG, TAG, "Back pressed.");

        // Set before super, which finishes the activity, so the caller receives an explicit
        // cancel.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();

    }
}
