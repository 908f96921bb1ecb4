/*
 * Exports photo assets and library images into a folder under the public Downloads directory and
 * checks each result through the export's notification, the latest toast, the saved file and, for
 * photos, its media store row. Asset data is written to files in the cache directory and handed to
 * the assets as file URLs, so the exports read local data. The photo tests cover which rendition
 * is chosen, free-name numbering, a photo with no renditions, and cancelling one of two exports
 * from its notification. The library image test covers the SVG-or-image choice, and the last test
 * exports from the long-click dialog.
 */
package com.bramerel.retrika.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.adobe.creativesdk.foundation.internal.utils.AdobeAssetExportHelper;
import com.adobe.creativesdk.foundation.internal.utils.AdobeAssetsViewGenericLongClickDialogFragment;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCancelDownloadIntentService;
import com.adobe.creativesdk.foundation.internal.utils.AdobeNotificationIDManager;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetLibraryItemImage;
import com.adobe.creativesdk.foundation.storage.AdobePhotoAsset;
import com.adobe.creativesdk.foundation.storage.AdobePhotoAssetRendition;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AssetExportTest {

    /**
     * Every export in these tests is expected to land in this folder.
     */
    private final File downloads = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Creative Cloud");

    @Before
    public void host() {
        // Storage is mounted before each test so the exports can write to public storage.
        AppHost.mountStorage();
    }

    /** An asset's data, served from a file. */
    private static URL data(String name, String content) throws Exception {
        // The content is written as UTF-8 bytes, and saved() reads files back as UTF-8 for
        // comparison.
        File file = new File(AppHost.context().getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file.toURI().toURL();
    }

    private static AdobePhotoAsset photo(String name, String... renditionsAndContents) throws Exception {
        Map<String, AdobePhotoAssetRendition> renditions = new HashMap<>();
        // The varargs alternate rendition key and content, so ("1024", "second", "thumbnail2x",
        // "small") gives two renditions whose files are name0 and name2; an odd count throws on
        // the missing content.
        for (int i = 0; i < renditionsAndContents.length; i += 2) {
            renditions.put(renditionsAndContents[i], new AdobePhotoAssetRendition(data(name + i, renditionsAndContents[i + 1])));
        }
        // Every photo here has the type image/png, which is why the saved files end in .png.
        return new AdobePhotoAsset(name, "image/png", renditions);
    }

    /** The title of the export's one notification, once it is no longer in progress. */
    private static String finalNotificationTitle(int id) {
        NotificationManager manager = (NotificationManager) AppHost.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // An in-progress notification carries the Cancel action, so a notification with no actions
        // marks that the export has finished, failed or been cancelled.
        AppHost.waitFor(() -> shadowOf(manager).getNotification(id) != null
                && shadowOf(manager).getNotification(id).actions == null);
        return shadowOf(manager).getNotification(id).extras.getString(Notification.EXTRA_TITLE);
    }

    private static int export(AdobePhotoAsset asset, String name) {
        AdobeAssetExportHelper helper = new AdobeAssetExportHelper(AppHost.context(), name);
        // The id is read before the export starts and is taken as the id the new export's
        // notification will use; the cancel test relies on two exports in a row getting different
        // ids.
        int id = AdobeNotificationIDManager.NOTIFICATION_ID;
        helper.exportPhotoAsset(asset);
        return id;
    }

    private String saved(String name) throws Exception {
        return new String(Files.readAllBytes(new File(downloads, name).toPath()), "UTF-8");
    }

    @Test
    public void photoExportSavesTheFirstRenditionInOrderUnderAFreeNameWithItsMediaRow() throws Exception {
        // Although renditions sit in a HashMap, the saved content "full" shows that fullsize is
        // chosen ahead of 1024 and thumbnail2x.
        AdobePhotoAsset asset = photo("photo", "thumbnail2x", "small", "1024", "medium", "fullsize", "full");

        assertEquals("Saved to device", finalNotificationTitle(export(asset, "photo")));
        assertEquals("full", saved("photo.png"));
        assertEquals("photo.png saved to Downloads", ShadowToast.getTextOfLatestToast());
        // The media row is looked up by its title, and its data column must hold the saved file's
        // absolute path.
        Cursor row = AppHost.context().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.TITLE + "=?", new String[]{"photo.png"}, null);
        assertTrue(row.moveToFirst());
        assertEquals(new File(downloads, "photo.png").getAbsolutePath(), row.getString(0));

        // The second photo has no fullsize, so its 1024 rendition "second" wins over thumbnail2x;
        // because photo.png already exists it is saved as photo(1).png, and the first file is left
        // untouched.
        assertEquals("Saved to device", finalNotificationTitle(export(photo("photo", "1024", "second", "thumbnail2x", "small"), "photo")));
        assertEquals("second", saved("photo(1).png"));
        assertEquals("full", saved("photo.png"));
    }

    @Test
    public void photoWithNoRenditionReportsAnError() throws Exception {
        // A photo with no renditions ends in the failed title and an error toast, and no file is
        // created.
        assertEquals("Saving failed", finalNotificationTitle(export(photo("empty"), "empty")));
        assertEquals("empty.png could not be saved", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(downloads, "empty.png").exists());
    }

    @Test
    public void theNotificationsCancelActionCancelsItsOwnExport() throws Exception {
        NotificationManager manager = (NotificationManager) AppHost.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Two exports run at once, so the test can show that cancelling one leaves the other
        // running.
        int id = export(photo("late", "2048", "bytes"), "late");
        int other = export(photo("other", "2048", "other"), "other");
        Notification progress = shadowOf(manager).getNotification(id);
        assertEquals("Cancel", progress.actions[0].title.toString());

        // The main looper has not run since the export started, so its result is still undelivered.
        Robolectric.buildIntentService(AdobeCancelDownloadIntentService.class,
                shadowOf(progress.actions[0].actionIntent).getSavedIntent()).handleIntent();
        assertEquals("Saving cancelled", finalNotificationTitle(id));
        assertTrue(ShadowToast.showedToast("Saving late.png was cancelled"));
        assertFalse(new File(downloads, "late.png").exists());
        // The export that was not cancelled still completes and saves its content.
        assertEquals("Saved to device", finalNotificationTitle(other));
        assertEquals("other", saved("other.png"));
    }

    @Test
    public void libraryImageExportsAShapesSvgRenditionOrElseTheImage() throws Exception {
        // A shape typed image/vnd.adobe.shape+svg is saved from its SVG file as .svg, while a
        // plain image with a null SVG file falls back to its image file as .png.
        AdobeAssetLibraryItemImage shape = new AdobeAssetLibraryItemImage("star", "image/vnd.adobe.shape+svg",
                new AdobeAssetFile("star", "image/png", data("star-image", "png data")),
                new AdobeAssetFile("star", "image/svg+xml", data("star-svg", "<svg/>")));
        AdobeAssetLibraryItemImage picture = new AdobeAssetLibraryItemImage("logo", "image/png",
                new AdobeAssetFile("logo", "image/png", data("logo-image", "logo png")), null);

        new AdobeAssetExportHelper(AppHost.context(), "star").exportLibraryImage(shape);
        new AdobeAssetExportHelper(AppHost.context(), "logo").exportLibraryImage(picture);
        AppHost.waitFor(() -> new File(downloads, "star.svg").exists() && new File(downloads, "logo.png").exists());
        assertEquals("<svg/>", saved("star.svg"));
        assertEquals("logo png", saved("logo.png"));
    }

    @Test
    public void longClickDialogShowsTheAssetAndExportsItThenCloses() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A photo and a library image go through the same dialog, so its type parameter is Object.
        Object[] assets = {photo("beach", "2048", "beach"), new AdobeAssetLibraryItemImage("leaf", "image/png",
                new AdobeAssetFile("leaf", "image/png", data("leaf", "leaf")), null)};
        String[] files = {"beach.png", "leaf.png"};
        for (int i = 0; i < assets.length; i++) {
            AdobeAssetsViewGenericLongClickDialogFragment<Object> dialog = new AdobeAssetsViewGenericLongClickDialogFragment<>(host, assets[i]);
            dialog.show(host.getSupportFragmentManager(), "long-click");
            AppHost.waitFor(() -> dialog.getView() != null);
            // The dialog shows the asset name without its extension, which is compared with the
            // file name up to the dot.
            assertEquals(files[i].substring(0, files[i].indexOf('.')),
                    ((android.widget.TextView) dialog.getView().findViewById(R.id.long_click_asset_name)).getText().toString());

            dialog.getView().findViewById(R.id.long_click_export).performClick();
            String file = files[i];
            // The test waits until the dialog has removed itself and the file has been written.
            AppHost.waitFor(() -> !dialog.isAdded() && new File(downloads, file).exists());
            // Each asset's content was chosen to equal its name, so the file stem doubles as the
            // expected content.
            assertEquals(file.substring(0, file.indexOf('.')), saved(file));
        }
    }
}
