/*
 * Drives the app library activity against a catalogue that a CatalogueServer serves, started
 * before each test and stopped after it. The setup also clears the JSON manager's singleton, so no
 * catalogue loaded by an earlier test carries over. The helpers open the screen, wait until its
 * progress view is gone, and read app names from the recycler's attached child views. The tests
 * cover list and grid layout by screen width, the Get and Open buttons, the category spinner,
 * search mode and back steps, a load that ends while the screen is paused, a rebound card, and
 * failed downloads with and without an earlier catalogue. Analytics events are checked through
 * AppHost.lastEvent.
 */
package com.bramerel.retrika.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.applibrary.internal.AppLibraryActivity;
import com.adobe.creativesdk.foundation.applibrary.internal.AppLibraryJSONManager;
import com.adobe.creativesdk.foundation.applibrary.internal.AppViewHolder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLibraryTest {

    /**
     * Each test gets its own catalogue server, and stopCatalogue stops it again after the test.
     */
    private CatalogueServer server;

    @Before
    public void startCatalogue() throws Exception {
        server = AppHost.startCatalogue();
        // Each test starts with no catalogue loaded.
        Field instance = AppLibraryJSONManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopCatalogue() {
        server.stop();
    }

    private static AppLibraryActivity open() {
        // setup() runs the activity through create, start and resume, and loaded then waits for
        // the catalogue to finish loading.
        return loaded(Robolectric.buildActivity(AppLibraryActivity.class).setup().get());
    }

    /** Waits until the screen's load has ended and its progress view is gone. */
    private static AppLibraryActivity loaded(AppLibraryActivity screen) {
        // The progress view turning GONE is the only sign of a finished load that these tests use.
        AppHost.waitFor(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
        return screen;
    }

    private static RecyclerView list(AppLibraryActivity screen) {
        return screen.findViewById(R.id.apps_list);
    }

    private static View item(AppLibraryActivity screen, int position) {
        // The position is an index among the currently attached children, not an adapter position,
        // so it matches the catalogue order only while every row fits on screen.
        return list(screen).getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> names(AppLibraryActivity screen) {
        // This waits for any pending layout pass, so the attached children reflect the latest
        // filter or search and not the rows from before it.
        AppHost.waitFor(() -> !list(screen).isLayoutRequested());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(screen).getChildCount(); i++) {
            names.add(text(item(screen, i), R.id.app_name));
        }
        return names;
    }

    private static void search(AppLibraryActivity screen, String words) {
        EditText field = screen.findViewById(R.id.search_app_list);
        field.setText(words);
        // The words are submitted by a key-down of ENTER on the search field.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void listShowsTheCatalogueLessThisAppWithTheirIconsInOneColumn() {
        AppLibraryActivity screen = open();

        // The catalogue also has an entry for this app, which the list leaves out, so three apps
        // remain in catalogue order.
        assertEquals(Arrays.asList("PhotoFix", "Sketchpad", "ClipCut"), names(screen));
        View photoFix = item(screen, 0);
        assertEquals("Retouch and crop photos.", text(photoFix, R.id.app_description));
        assertEquals("Get", text(photoFix, R.id.launch_app_button));
        Spanned author = (Spanned) ((TextView) photoFix.findViewById(R.id.app_author)).getText();
        assertEquals("By Lumen Studio", author.toString());
        // The author line is one span for the "By " prefix and another for the name, so offset 0
        // lies in the prefix and offset 4 lies inside "Lumen Studio".
        assertEquals(screen.getResources().getColor(R.color.app_dev_by_color),
                author.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(screen.getResources().getColor(R.color.app_dev_color),
                author.getSpans(4, 5, ForegroundColorSpan.class)[0].getForegroundColor());
        // Icons are cached as files named after the app in a folder under the cache directory, and
        // the test waits until both the file exists and the logo view has a drawable.
        File icon = new File(screen.getCacheDir(), "AppLibraryIconCache/photofix.png");
        AppHost.waitFor(() -> icon.exists() && ((ImageView) item(screen, 0).findViewById(R.id.app_logo)).getDrawable() != null);

        assertTrue(list(screen).getLayoutManager() instanceof LinearLayoutManager);
        assertFalse(list(screen).getLayoutManager() instanceof GridLayoutManager);
        // Opening the screen logs the layout kind under ui.view_type, and viewing it logs the
        // component name.
        assertEquals("list", AppHost.lastEvent("app.open").get("ui.view_type"));
        assertEquals("app_library", AppHost.lastEvent("app.view").get("env.com.name"));
    }

    @Test
    @Config(qualifiers = "w900dp-h600dp")
    public void wideScreensShowTwoColumns() {
        AppLibraryActivity screen = open();
        // At 900dp wide the list switches to a two-column grid, and the open event reports "grid"
        // instead of "list".
        assertEquals(2, ((GridLayoutManager) list(screen).getLayoutManager()).getSpanCount());
        assertEquals("grid", AppHost.lastEvent("app.open").get("ui.view_type"));
    }

    @Test
    public void getOpensTheStorePageAndOpenLaunchesTheInstalledApp() throws Exception {
        // Sketchpad is installed before the screen opens, so its row offers Open while the others
        // offer Get.
        ComponentName sketchpad = AppHost.installApp("com.studio.sketchpad");
        AppLibraryActivity screen = open();
        // The names are read only to wait until the rows are laid out before clicking.
        names(screen);

        item(screen, 0).findViewById(R.id.launch_app_button).performClick();
        // Get starts a store page for the app's package id, and the store event records that
        // package as consumer.name.
        assertEquals(Uri.parse("market://details?id=com.studio.photofix"), shadowOf(screen).getNextStartedActivity().getData());
        assertEquals("com.studio.photofix", AppHost.lastEvent("app.app_store").get("consumer.name"));

        assertEquals("Open", text(item(screen, 1), R.id.launch_app_button));
        item(screen, 1).findViewById(R.id.launch_app_button).performClick();
        assertEquals(sketchpad, shadowOf(screen).getNextStartedActivity().getComponent());
        assertEquals("com.studio.sketchpad", AppHost.lastEvent("app.open").get("consumer.name"));
    }

    @Test
    public void categoriesListAllAppsAndTheReferencedOnesAndFilterByTheirSubCategories() {
        AppLibraryActivity screen = open();
        Spinner categories = screen.findViewById(R.id.category_spinner);
        SpinnerAdapter adapter = categories.getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(((TextView) adapter.getDropDownView(i, null, categories)).getText().toString());
        }
        // Audio is only referenced by this app's own, hidden entry.
        assertEquals(Arrays.asList("All apps", "Photo", "Design", "Video"), labels);

        // Selecting position 3 (Video) leaves only ClipCut and logs the filter in lower case as
        // "video".
        categories.setSelection(3);
        assertEquals(Arrays.asList("ClipCut"), names(screen));
        assertEquals("video", AppHost.lastEvent("app.search").get("app.filter"));
        categories.setSelection(1);
        // ClipCut also appears under Photo, so an app can fall into more than one category through
        // its sub-categories.
        assertEquals(Arrays.asList("PhotoFix", "ClipCut"), names(screen));
        categories.setSelection(0);
        assertEquals(3, names(screen).size());
    }

    @Test
    public void searchFindsTypedWordsShowsNoMatchesClearsAndBackStepsOut() {
        AppLibraryActivity screen = open();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        Spinner categories = screen.findViewById(R.id.category_spinner);
        EditText field = screen.findViewById(R.id.search_app_list);

        // The search action swaps the category spinner for the search field.
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertEquals(View.VISIBLE, field.getVisibility());
        assertEquals(View.GONE, categories.getVisibility());

        search(screen, "vector clips");
        assertEquals(Arrays.asList("Sketchpad", "ClipCut"), names(screen));
        assertEquals("vector clips", AppHost.lastEvent("app.search").get("ui.search_keyword"));
        // When nothing matches, the list is hidden and the no-apps message is shown in its place.
        search(screen, "nothing-like-this");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_apps_message_text).getVisibility());
        assertEquals(View.GONE, list(screen).getVisibility());

        // Tapping the search action again while searching empties the field.
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertEquals("", field.getText().toString());

        // Back steps out one level at a time: the first press leaves search mode, the next one
        // resets a chosen category to All apps without closing, and only a press with nothing left
        // to undo finishes the screen.
        screen.onBackPressed();
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertEquals(View.GONE, field.getVisibility());
        categories.setSelection(2);
        // The test waits until the spinner reports position 2, so the following back press sees a
        // category that is really selected.
        AppHost.waitFor(() -> categories.getSelectedItemPosition() == 2);
        screen.onBackPressed();
        assertEquals(0, categories.getSelectedItemPosition());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aLoadThatEndsWhileTheScreenIsPausedIsShownOnResume() {
        // AsyncTask work is queued on a paused executor, so the catalogue load can be made to
        // finish only after the screen has been paused.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<AppLibraryActivity> screen = Robolectric.buildActivity(AppLibraryActivity.class).setup().pause();
        background.runAll();
        // Idling the main looper delivers the load's result while the screen is still paused, and
        // resume must then show it.
        shadowOf(Looper.getMainLooper()).idle();
        screen.resume();
        assertEquals(Arrays.asList("PhotoFix", "Sketchpad", "ClipCut"), names(loaded(screen.get())));
    }

    @Test
    public void aRecycledCardShowsOnlyTheNewAppsDetailsOnItsOwnSide() throws Exception {
        AppLibraryActivity screen = open();
        // The card is inflated outside the list and bound by hand, twice: first to a full app,
        // then to one that has only a name.
        View card = LayoutInflater.from(screen).inflate(R.layout.app_library_item, list(screen), false);
        AppViewHolder holder = new AppViewHolder(card, screen);
        holder.setIsInGridLayout(true);
        holder.onBind(new JSONObject().put("name", "PhotoFix").put("description", "Retouch.")
                .put("developer_name", "Lumen Studio").put("package_name", "com.studio.photofix"), 0);
        holder.onBind(new JSONObject().put("name", "Notes"), 1);

        // The second bind must blank every field the first one filled and remove the button's
        // click listener, so nothing from PhotoFix is left on the card.
        assertEquals("", text(card, R.id.app_description));
        assertEquals("", text(card, R.id.app_author));
        assertEquals("", text(card, R.id.launch_app_button));
        assertFalse(card.findViewById(R.id.launch_app_button).hasOnClickListeners());
        RelativeLayout.LayoutParams side = (RelativeLayout.LayoutParams) card.findViewById(R.id.card_view).getLayoutParams();
        // In grid mode the card at position 1 sits against the parent's left edge, with no
        // right-alignment rule set.
        assertEquals(RelativeLayout.TRUE, side.getRule(RelativeLayout.ALIGN_PARENT_LEFT));
        assertEquals(0, side.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
    }

    @Test
    public void aFailedDownloadShowsTheCachedCatalogue() {
        // The first open downloads the catalogue; the property then points downloads at a path the
        // server does not have, so the second open still shows the catalogue from the first
        // download.
        open();
        System.setProperty("applibrary.base.url", server.getBaseUrl() + "missing/");
        assertEquals(Arrays.asList("PhotoFix", "Sketchpad", "ClipCut"), names(open()));
    }

    @Test
    public void aFailedDownloadWithNoCacheShowsTheErrorOkClosesAndARestoredScreenDownloadsAgain() {
        // The broken URL is set before anything has been downloaded in this test, so the failing
        // screen has no catalogue to fall back on.
        System.setProperty("applibrary.base.url", server.getBaseUrl() + "missing/");
        AppLibraryActivity failed = Robolectric.buildActivity(AppLibraryActivity.class).setup().get();
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(failed.getString(R.string.IDS_APPLIBRARY_ERROR), shadowOf(dialog).getMessage().toString());
        // Pressing OK on the error dialog finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(failed::isFinishing);

        // The screen restored from saved state downloads again.
        System.setProperty("applibrary.base.url", server.getBaseUrl());
        // Passing a Bundle to setup creates the screen as if restored from saved state, and with
        // the working URL back in place it downloads and shows the catalogue.
        AppLibraryActivity restored = Robolectric.buildActivity(AppLibraryActivity.class).setup(new Bundle()).get();
        assertEquals(Arrays.asList("PhotoFix", "Sketchpad", "ClipCut"), names(loaded(restored)));
    }
}
