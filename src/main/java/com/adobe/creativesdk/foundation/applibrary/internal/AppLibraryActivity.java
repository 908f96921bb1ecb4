/*
 * Shows a catalogue of apps loaded through the shared AppLibraryJSONManager, with a category
 * spinner in the toolbar and a text search that can replace it. onCreate builds the views, hides
 * the list and app bar behind a progress view, and starts the manager's init. Its InitComplete
 * callback then either fills the list, builds the spinner and reveals the content, or shows an
 * error dialog that finishes the activity. Every listing (all apps, one category, or search
 * results) goes through updateAppListUI, which swaps the RecyclerView adapter and toggles the
 * empty-list message. Search mode has no flag of its own: it is inferred from the spinner being
 * GONE, so entering and leaving it must keep the spinner and search field visibility in step.
 */
package com.adobe.creativesdk.foundation.applibrary.internal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.applibrary.R;
import com.adobe.creativesdk.foundation.internal.analytics.AdobeAnalyticsAppLibraryEvent;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AppLibraryActivity extends AppCompatActivity {
    /**
     * Package-visible so the sub-category tab listener logs under the same tag.
     */
    static final String T = AppLibraryActivity.class.getSimpleName();

    private static final String CATEGORY_SPINNER_SELECTION = "CatSpinnerSelection";
    private static final String IS_IN_SEARCH_MODE = "InSearchMode";
    private static final boolean SHOW_SUB_CATEGORY = false;
    /**
     * Screen width in dp: below it the list has one column, at or above it a two-column grid.
     */
    private static int GRID_VIEW_THRESHOLD = 820;

    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private View mAppBar;
    Spinner mCategorySpinner;
    private Menu mMenu;
    /**
     * Package-visible so the tab listener can read the loaded apps.
     */
    AppLibraryJSONManager mJSONManager;
    private ProgressDialog mProgressDialog;
    private TextView mNoAppMessage;
    private EditText mSearchEditText;

    private CategorySpinnerAdapter mSpinnerAdapter;
    TabLayout mSubCategoryTabs;
    /**
     * Set in onPause and never reset, so onResume re-runs init only after a real pause, not on the
     * first resume that follows onCreate.
     */
    private boolean mPaused;

    /**
     * Callback handed to the manager's init; onPause detaches it and onResume attaches it again
     * while loading is still shown.
     */
    private AppLibraryJSONManager.InitComplete mInitCompleteHandler =
            new AppLibraryJSONManager.InitComplete() {
                @Override
                public void onInitComplete() {
                    AdobeLogger.log(Level.DEBUG, T, "onInitComplete");
                    // The spinner adapter is built from the manager only here, after loading has
                    // finished.
                    updateAppListUI(new AppListAdapter(AppLibraryActivity.this,
                            mJSONManager.getApps(), null));
                    initSpinnerView();
                    dismissProgressDialog();

                    AdobeAnalyticsAppLibraryEvent appLibraryEvent = new AdobeAnalyticsAppLibraryEvent("app.view");
                    appLibraryEvent.endAndTrackEvent();
                }

                @Override
                public void onInitFail() {
                    AdobeLogger.log(Level.DEBUG, T, "onInitFail");
                    dismissProgressDialog();
                    // Failure has no retry here: the dialog's OK button finishes the activity.
                    showNoInternetDialogAndClose();
                }
            };


    @Override
    protected void onStop() {
        super.onStop();

        // Cached icons are released each time the activity leaves the screen.
        AppIconDownloadManager.getInstance().clearCache();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_library);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing the back arrow through onBackPressed makes it leave search mode or reset
                // the category before closing.
                onBackPressed();
            }
        });

        mSubCategoryTabs = (TabLayout) findViewById(R.id.sub_category_tabs);
        mCategorySpinner = (Spinner)mToolbar.findViewById(R.id.category_spinner);
        mAppBar = findViewById(R.id.appbar);
        initRecyclerView();
        mNoAppMessage = (TextView) findViewById(R.id.no_apps_message_text);
        initSearch();

        // Only older platforms show the extra shadow view, and only when the layout provides one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            View shadow = findViewById(R.id.shadow);
            if (shadow != null) {
                shadow.setVisibility(View.VISIBLE);
            }
        }

        // Content stays hidden until the init callback calls dismissProgressDialog.
        showProgressDialog();
        mJSONManager = AppLibraryJSONManager.getInstance();
        // Passes true only when the activity is not being recreated from saved state.
        mJSONManager.init(this, mInitCompleteHandler, savedInstanceState == null);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // Wraps the context with Calligraphy so its font handling applies to the views this
            // activity inflates.
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only enterSearchMode sets the spinner to GONE and exitSearchMode makes it visible again, so
     * its visibility stands for the mode.
     */
    private boolean isInSearchMode() {
        return mCategorySpinner.getVisibility() == View.GONE;
    }

    private void enterSearchMode() {
        mCategorySpinner.setVisibility(View.GONE);
        mSearchEditText.setVisibility(View.VISIBLE);
        KeyboardUtil.attachSoftKeyboard(this, mSearchEditText);
        // The menu may not exist yet, for example when search mode is restored before
        // onCreateOptionsMenu runs; that method sets the close icon itself in that case.
        if (mMenu != null) {
            MenuItem searchMenu = mMenu.findItem(R.id.action_search);
            searchMenu.setIcon(R.drawable.ic_close_black_24dp);
        }
        mSearchEditText.requestFocus();
        mSubCategoryTabs.setVisibility(View.GONE);
    }

    private void exitSearchMode() {
        mCategorySpinner.setVisibility(View.VISIBLE);
        mSearchEditText.setVisibility(View.GONE);
        KeyboardUtil.hideSoftKeyboard(this, mSearchEditText);
        MenuItem searchMenu = mMenu.findItem(R.id.action_search);
        searchMenu.setIcon(R.drawable.ic_search_black_24dp);
        // Replaces the search results with the listing for the category that is still selected.
        displayCategory(mCategorySpinner.getSelectedItemPosition());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mJSONManager != null) {
            // Stops a load still pending when the activity goes away.
            mJSONManager.cancelInit();
        }

    }

    @Override
    public void onBackPressed() {
        // Back works in steps: leave search, then reset the category, then close. For example,
        // with category 3 selected and no search, the first back selects 0 and the second one
        // closes the activity.
        if (isInSearchMode()) {
            exitSearchMode();
        } else if (mCategorySpinner.getSelectedItemPosition() > 0) { // reset the category and then exit
            mCategorySpinner.setSelection(0);
        } else {
            super.onBackPressed();
        }
    }

    private void search() {
        AdobeLogger.log(Level.DEBUG, T, "Search " + mSearchEditText.getText());
        String searchText = mSearchEditText.getText().toString();
        KeyboardUtil.hideSoftKeyboard(this, mSearchEditText);
        // The manager's result list is passed with the full app list to the adapter's search
        // constructor.
        ArrayList<Integer> searchList = mJSONManager.search(searchText);
        updateAppListUI(new AppListAdapter(searchList,
                this, mJSONManager.getApps()));

    }

    private void initSearch() {
        mSearchEditText = (EditText) findViewById(R.id.search_app_list);
        mSearchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                boolean editCompleted = false;
                // Only the ENTER key-down runs the search, so the matching key-up does not search
                // again. Returning true consumes just that event, and other keys still reach the
                // text field.
                boolean isEnterKeyPressed = keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER;
                if (isEnterKeyPressed) {
                    search();
                    String searchText = mSearchEditText.getText().toString();
                    AdobeAnalyticsAppLibraryEvent appLibraryEvent = new AdobeAnalyticsAppLibraryEvent("app.search");
                    appLibraryEvent.trackSearch(searchText);
                    appLibraryEvent.endAndTrackEvent();
                    editCompleted = true;
                }
                return editCompleted;
            }
        });
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.apps_list);
        mRecyclerView.setHasFixedSize(true);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Pixels divided by density gives dp. For example, 1080 px at density 2.625 is about 411
        // dp, which is below 820, so a list is used.
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;

        AdobeLogger.log(Level.DEBUG, T, "width dp " + dpWidth);

        if (dpWidth < GRID_VIEW_THRESHOLD) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView.setItemViewCacheSize(20);

        AdobeAnalyticsAppLibraryEvent appLibraryEvent = new AdobeAnalyticsAppLibraryEvent("app.open");
        // The analytics event records which layout was chosen.
        appLibraryEvent.trackUIType(mRecyclerView.getLayoutManager() instanceof GridLayoutManager? "grid" : "list");
        appLibraryEvent.endAndTrackEvent();
    }

    /**
     * The list argument is not used; the tabs are always hidden.
     */
    private void initSubCategoryTabs(ArrayList<String> subCategoryList) {
        mSubCategoryTabs.setVisibility(View.GONE);
    }

    private void displayCategory(int categoryIdx) {
        // Position 0 lists every app with a null filter. Any other position filters by that
        // category's sub-category list.
        if (categoryIdx == 0) {
            updateAppListUI(new AppListAdapter(this, mJSONManager.getApps(), null));
            mSubCategoryTabs.setVisibility(View.GONE);
        } else {
            // The spinner adapter's items are category ID strings.
            String categoryID = (String) mSpinnerAdapter.getItem(categoryIdx);
            ArrayList<String> subCategories = mJSONManager.getSubcategoryList(categoryID);

            AdobeLogger.log(Level.DEBUG, T, "main cat selected : "
                    + categoryID + " subcats : " + subCategories.size());

            updateAppListUI(new AppListAdapter(this, mJSONManager.getApps(), subCategories));
            initSubCategoryTabs(subCategories);

            AdobeAnalyticsAppLibraryEvent appLibraryEvent = new AdobeAnalyticsAppLibraryEvent("app.search");
            appLibraryEvent.trackFilter(categoryID);
            appLibraryEvent.endAndTrackEvent();
        }
    }

    private void initSpinnerView() {
        mSpinnerAdapter = new CategorySpinnerAdapter(this,
                mJSONManager);
        mCategorySpinner.setAdapter(mSpinnerAdapter);
        mCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The setSelection calls in onBackPressed and onRestoreInstanceState also refresh
                // the list through this listener.
                displayCategory(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Despite its name, this shows no dialog: it toggles the progress view inside the layout and
     * hides the content.
     */
    private void showProgressDialog() {
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mAppBar.setVisibility(View.GONE);
    }

    private void dismissProgressDialog() {
        findViewById(R.id.progress).setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mAppBar.setVisibility(View.VISIBLE);
    }

    private void showNoInternetDialogAndClose() {
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(getString(R.string.IDS_APPLIBRARY_ERROR))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()  {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing the dialog ends the activity.
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        super.onSaveInstanceState(savedInstanceState);

        //save category
        savedInstanceState.putInt(CATEGORY_SPINNER_SELECTION, mCategorySpinner.getSelectedItemPosition());
        // The key's presence marks search mode, even when the saved text is empty.
        if (isInSearchMode()) {
            savedInstanceState.putString(IS_IN_SEARCH_MODE, mSearchEditText.getText().toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore UI state from the savedInstanceState.

        int selection = savedInstanceState.getInt(CATEGORY_SPINNER_SELECTION);
        // The spinner has items only after onInitComplete has set its adapter; before that, the
        // saved position is dropped.
        if (mCategorySpinner.getCount() > 0) {
            mCategorySpinner.setSelection(selection);
        }

        // Rebuilds search mode in order: restore the text, show the search field, then rerun the
        // query.
        if (savedInstanceState.containsKey(IS_IN_SEARCH_MODE)) {
            mSearchEditText.setText(savedInstanceState.getString(IS_IN_SEARCH_MODE));
            enterSearchMode();
            search();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching the callback keeps a load that finishes in the background from updating views
        // while the activity is paused.
        mJSONManager.setOnInitCompleteHandler(null);
        mPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the progress view still shows, init attaches the callback again and hands over a
        // load that ended during the pause, or downloads again when that load failed.
        if (mPaused && findViewById(R.id.progress).getVisibility() == View.VISIBLE) {
            mJSONManager.init(this, mInitCompleteHandler, false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_app_library, menu);
        // Kept so the search item's icon can be switched when the mode changes.
        mMenu = menu;

        if (isInSearchMode()) {
            MenuItem searchMenu = mMenu.findItem(R.id.action_search);
            searchMenu.setIcon(R.drawable.ic_close_black_24dp);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.action_search) {
            // The first tap enters search. Later taps only clear the text and stay in search mode;
            // back is what leaves it.
            if (!isInSearchMode()) {
                // enter search mode
                enterSearchMode();
            } else {
                // clear current search mode
                mSearchEditText.setText("");
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Package-visible for the tab listener. The adapter learns the layout type before it is
     * attached, and an adapter with no items hides the list and shows the no-apps message instead.
     */
    final void updateAppListUI(final AppListAdapter adapter) {
        adapter.setIsGridLayout(mRecyclerView.getLayoutManager() instanceof GridLayoutManager);
        mRecyclerView.setAdapter(adapter);
        if (adapter.getItemCount() > 0) {
            mNoAppMessage.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mNoAppMessage.setVisibility(View.VISIBLE);
        }
    }
}
