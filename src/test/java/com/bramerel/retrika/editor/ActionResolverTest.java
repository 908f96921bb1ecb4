/*
 * Robolectric tests of the action resolver sheet, which lists 360 workflow actions in groups by
 * type. Before each test a local catalogue server is started, and the actions manager's cached
 * list is cleared so the sheet fetches it again; after each test the server stops. Tests open the
 * sheet through the launcher's public call or with a hand-made intent. They wait until the list is
 * laid out or the sheet finishes, then read rows, click apps, install packages and check the
 * result intent and the tracked events.
 */
package com.bramerel.retrika.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.adobeinternal.adobe360.Adobe360WorkflowActionsManager;
import com.adobe.creativesdk.foundation.applibrary.adobeinternal.AdobeAppLibraryActionResolverLauncher;
import com.adobe.creativesdk.foundation.applibrary.internal.ActionResolverActivity;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import standin.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActionResolverTest {

    private CatalogueServer server;

    @Before
    public void startActionsService() throws Exception {
        // Points the app library and the workflow-action URLs at the local server through system
        // properties.
        server = AppHost.startCatalogue();
        // Each test fetches the actions anew.
        Field actions = Adobe360WorkflowActionsManager.class.getDeclaredField("actions");
        // The actions field is private, so reflection is needed to reset it on the shared
        // instance.
        actions.setAccessible(true);
        actions.set(Adobe360WorkflowActionsManager.getSharedInsatnce(), null);
    }

    @After
    public void stopActionsService() {
        // Stopping the server here lets the next test's startCatalogue start a fresh one.
        server.stop();
    }

    /** Opens the sheet the way the SDK's public call does, from a caller's activity. */
    private static ActivityController<ActionResolverActivity> open(JSONObject filter) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric records started activities instead of running them. The test therefore
        // checks that the caller's request code, 7, came through, then builds the sheet from the
        // recorded intent.
        AdobeAppLibraryActionResolverLauncher.launchWithFilters(filter, caller, 7);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        return open(started.intent);
    }

    private static ActivityController<ActionResolverActivity> open(Intent intent) {
        ActivityController<ActionResolverActivity> sheet = Robolectric.buildActivity(ActionResolverActivity.class, intent).setup();
        // Returns once the sheet has finished, as after a failed fetch, or has an adapter and no
        // pending layout, so its rows exist as children; && binds tighter than ||.
        AppHost.waitFor(() -> sheet.get().isFinishing() || list(sheet.get()).getAdapter() != null && !list(sheet.get()).isLayoutRequested());
        return sheet;
    }

    private static RecyclerView list(Activity sheet) {
        return sheet.findViewById(R.id.list);
    }

    private static View app(Activity sheet, String name) {
        RecyclerView outer = list(sheet);
        for (int i = 0; i < outer.getChildCount(); i++) {
            // Each child of the outer list is a group whose inner list uses the same id,
            // R.id.list.
            RecyclerView apps = outer.getChildAt(i).findViewById(R.id.list);
            for (int j = 0; j < apps.getChildCount(); j++) {
                View row = apps.getChildAt(j);
                // Matches the shown description text, so only rows that are laid out can be found.
                if (name.equals(((TextView) row.findViewById(R.id.app_description)).getText().toString())) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void sheetShowsOneGroupPerTypeWithTheirAppsAndIcons() throws Exception {
        AppHost.installApp("com.studio.sketchpad");
        // Only Sketchpad is installed, yet all three groups appear, so the sheet also lists apps
        // that are missing.
        Activity sheet = open((JSONObject) null).get();

        // sheetGroups collects into a TreeMap, so the labels come out sorted and the string is
        // stable.
        assertEquals("{Capture=[Sketchpad], Edit=[PhotoFix], Embed=[ClipCut]}", AppHost.sheetGroups(sheet).toString());
        assertEquals(View.GONE, sheet.findViewById(R.id.bottom_sheet_title).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.progress).getVisibility());
        // Waits for the icon of PhotoFix, which is not installed here, but checks the installed
        // Sketchpad's icon at once.
        AppHost.waitFor(() -> ((ImageView) app(sheet, "PhotoFix").findViewById(R.id.app_icon)).getDrawable() != null);
        assertNotNull(((ImageView) app(sheet, "Sketchpad").findViewById(R.id.app_icon)).getDrawable());
    }

    @Test
    public void filtersNarrowByTypesSubtypesInputsAndOutputsAndBadJsonMeansNone() throws Exception {
        // Type names match regardless of case: EDIT and capture select the Edit and Capture
        // groups.
        assertEquals("{Capture=[Sketchpad], Edit=[PhotoFix]}",
                AppHost.sheetGroups(open(new JSONObject("{\"types\":[\"EDIT\",\"capture\"]}")).get()).toString());
        assertEquals("{Capture=[Sketchpad]}", AppHost.sheetGroups(open(new JSONObject("{\"subtypes\":[\"shape\"]}")).get()).toString());
        // An input MIME type keeps only the actions that accept it.
        assertEquals("{Capture=[Sketchpad], Edit=[PhotoFix]}",
                AppHost.sheetGroups(open(new JSONObject("{\"inputs\":[\"image/png\"]}")).get()).toString());
        assertEquals("{Embed=[ClipCut]}", AppHost.sheetGroups(open(new JSONObject("{\"outputs\":[\"video/mp4\"]}")).get()).toString());
        // Criteria combine: no edit action takes video/mp4 as input, so nothing is left.
        assertEquals("{}", AppHost.sheetGroups(open(new JSONObject("{\"types\":[\"edit\"],\"inputs\":[\"video/mp4\"]}")).get()).toString());
        // Malformed JSON in the extra is not an error; the sheet shows all three groups, as with
        // no filter.
        Intent badFilter = new Intent(AppHost.context(), ActionResolverActivity.class)
                .putExtra(ActionResolverActivity.FILTER_CRITERIA, "{\"types\":[");
        assertEquals(3, AppHost.sheetGroups(open(badFilter).get()).size());
    }

    @Test
    public void pickingAnInstalledAppsActionReturnsItsId() throws Exception {
        AppHost.installApp("com.studio.photofix");
        Activity sheet = open((JSONObject) null).get();

        // Picking an installed app's action finishes the sheet with RESULT_OK and the action id,
        // and tracks app.start_edit with that id.
        app(sheet, "PhotoFix").performClick();
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        assertEquals("photofix.edit", shadowOf(sheet).getResultIntent().getStringExtra(AdobeAppLibraryActionResolverLauncher.SELECTED_ACTION_ID));
        assertEquals("photofix.edit", AppHost.lastEvent("app.start_edit").get("content.id"));
    }

    @Test
    public void pickingAMissingAppOpensItsStorePageAndReturnsOnceItIsInstalled() throws Exception {
        ActivityController<ActionResolverActivity> controller = open((JSONObject) null);
        Activity sheet = controller.get();

        app(sheet, "ClipCut").performClick();
        assertEquals(Uri.parse("market://details?id=com.studio.clipcut"), shadowOf(sheet).getNextStartedActivity().getData());
        assertEquals("com.studio.clipcut", AppHost.lastEvent("app.not_found").get("consumer.name"));
        // Coming back to the sheet while the app is still missing leaves it open.
        controller.pause().resume();
        assertFalse(sheet.isFinishing());

        app(sheet, "ClipCut").performClick();
        // The app is installed between the click and the resume, and on resume the sheet returns
        // the picked action's id.
        AppHost.installApp("com.studio.clipcut");
        controller.pause().resume();
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        assertEquals("clipcut.embed", shadowOf(sheet).getResultIntent().getStringExtra(AdobeAppLibraryActionResolverLauncher.SELECTED_ACTION_ID));
    }

    @Test
    public void backCancels() {
        Activity sheet = open((JSONObject) null).get();
        // Back finishes the sheet with RESULT_CANCELED and no action id.
        sheet.onBackPressed();
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sheet).getResultCode());
    }

    @Test
    public void aFailedFetchClosesTheSheet() {
        // Set after startCatalogue, this overrides the actions URL with a file the server lacks,
        // so the fetch fails; the next @Before sets it back.
        System.setProperty(Adobe360WorkflowActionsManager.ACTIONS_URL_PROPERTY, server.getBaseUrl() + "missing.json");
        assertTrue(open((JSONObject) null).get().isFinishing());
    }
}
