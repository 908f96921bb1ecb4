/*
 * Drives the SDK library screens in the host and prints what they show. Each step triggers work,
 * then polls AppHost.waitFor on a visible result, such as laid-out rows, a cached icon file or the
 * exported file, before reading it. The resolver sheet's launch is recorded on the library
 * activity's shadow, and the sheet is built from that recorded intent. The server is stopped at
 * the end of the run.
 */
package com.bramerel.retrika.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.applibrary.adobeinternal.AdobeAppLibraryActionResolverLauncher;
import com.adobe.creativesdk.foundation.applibrary.internal.ActionResolverActivity;
import com.adobe.creativesdk.foundation.applibrary.internal.AppLibraryActivity;
import com.adobe.creativesdk.foundation.internal.utils.AdobeAssetExportHelper;
import com.adobe.creativesdk.foundation.storage.AdobePhotoAsset;
import com.adobe.creativesdk.foundation.storage.AdobePhotoAssetRendition;

import java.io.File;
import java.net.URL;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.CatalogueServer;

/**
 * The SDK library's example: against the catalogue server stand-in, opens the app library and
 * writes target/app_library.png, opens the action resolver sheet unfiltered and filtered, and
 * exports one photo into the Download folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LibraryExample {

    @Test
    public void run() throws Exception {
        AppHost.mountStorage();
        CatalogueServer server = AppHost.startCatalogue();
        System.out.println("Catalogue server stand-in at " + server.getBaseUrl());

        AppLibraryActivity library = Robolectric.buildActivity(AppLibraryActivity.class).setup().get();
        RecyclerView apps = library.findViewById(R.id.apps_list);
        // Waits for bound rows with no layout pending, so the loop below reads settled rows.
        AppHost.waitFor(() -> apps.getChildCount() > 0 && !apps.isLayoutRequested());
        // The screenshot below is taken only once this icon file is in the cache directory.
        AppHost.waitFor(() -> new File(library.getCacheDir(), "AppLibraryIconCache/clipcut.png").exists());
        System.out.println("App library:");
        // Only the rows the RecyclerView has attached as children are printed.
        for (int i = 0; i < apps.getChildCount(); i++) {
            View item = apps.getChildAt(i);
            System.out.println("  " + text(item, R.id.app_name) + " - " + text(item, R.id.app_description)
                    + " (" + text(item, R.id.app_author) + ") [" + text(item, R.id.launch_app_button) + "]");
        }
        System.out.println("Screenshot: " + AppHost.screenshot(library, "app_library"));

        // Two passes: a null filter opens the sheet unfiltered, and the second restricts inputs to
        // image/png.
        for (JSONObject filter : new JSONObject[]{null, new JSONObject("{\"inputs\":[\"image/png\"]}")}) {
            AdobeAppLibraryActionResolverLauncher.launchWithFilters(filter, library, 1);
            // Robolectric only records started activities, so the sheet is built from the intent
            // the launcher left on the library's shadow; each pass consumes the one intent it
            // launched.
            Activity sheet = Robolectric.buildActivity(ActionResolverActivity.class,
                    shadowOf(library).getNextStartedActivityForResult().intent).setup().get();
            RecyclerView groups = sheet.findViewById(R.id.list);
            AppHost.waitFor(() -> groups.getChildCount() > 0 && !groups.isLayoutRequested());
            System.out.println("Action resolver, filter " + filter + ": " + AppHost.sheetGroups(sheet));
        }

        // One rendition, keyed "2048", points at the png the catalogue server serves.
        AdobePhotoAsset photo = new AdobePhotoAsset("retrika", "image/png", Collections.singletonMap("2048",
                new AdobePhotoAssetRendition(new URL(server.getBaseUrl() + "resources/apps/android/retrika.png"))));
        new AdobeAssetExportHelper(library, "retrika").exportPhotoAsset(photo);
        // The file is polled for, rather than checked as soon as exportPhotoAsset returns.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Creative Cloud/retrika.png");
        AppHost.waitFor(saved::exists);
        System.out.println("Exported: " + saved + " (" + saved.length() + " bytes)");
        server.stop();
    }

    /**
     * Casts the view found by id to TextView, so each id passed in must be one.
     */
    private static CharSequence text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText();
    }
}
