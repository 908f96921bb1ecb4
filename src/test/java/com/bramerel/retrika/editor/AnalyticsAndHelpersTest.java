/*
 * Robolectric tests of smaller helpers. They check that analytics events reach the manager with
 * their keys, that the device id is made and kept in LocalStorage, and that a published flag is
 * stored. They also check that FileUtils builds files under external or internal storage and
 * deletes a file by its URI.
 */
package com.bramerel.retrika.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.adobe.creativesdk.foundation.AdobeCSDKFoundation;
import com.adobe.creativesdk.foundation.internal.analytics.AdobeAnalyticsETSAssetBrowserSearchEvent;
import com.adobe.creativesdk.foundation.internal.analytics.AdobeAnalyticsETSAssetBrowserViewEvent;
import com.adobe.creativesdk.foundation.internal.analytics.AdobeAnalyticsETSAssetFileEvent;
import com.adobe.creativesdk.foundation.internal.analytics.AdobeAnalyticsETSStockAssetEvent;
import com.adobe.creativesdk.foundation.internal.analytics.AdobeAnalyticsETSStockSearchEvent;
import com.bramerel.retrika.editor.base.storage.LocalStorage;
import com.bramerel.retrika.editor.base.utils.Deviceinfo;
import com.bramerel.retrika.editor.base.utils.StorageController;
import com.bramerel.retrika.editor.source.util.FileUtils;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndHelpersTest {

    @Test
    public void eventsReachTheAnalyticsServiceWithTheirKeysInTheAppsMode() {
        // The constructor's arguments become keyword, orientation, sort and filter keys, read back
        // below.
        new AdobeAnalyticsETSStockSearchEvent("sky", "portrait", "newest", "photos").endAndTrackEvent();
        Map<String, String> search = AppHost.lastEvent("app.search");
        assertEquals("portrait", search.get("app.orientation_filter"));
        assertEquals("newest", search.get("app.sort"));
        assertEquals("photos", search.get("app.filter"));
        assertEquals("sky", search.get("ui.search_keyword"));
        // analytics.mode is not put by the event itself, yet every tracked event carries it, here
        // as the test mode.
        assertEquals("ADOBE_ANALYTICS_MODE_TEST", search.get("analytics.mode"));

        new AdobeAnalyticsETSStockAssetEvent("app.download", null).endAndTrackEvent();
        // A null id leaves content.id out of the map rather than storing a null value.
        assertFalse(AppHost.lastEvent("app.download").containsKey("content.id"));
        new AdobeAnalyticsETSAssetBrowserViewEvent("list", "cc_library").endAndTrackEvent();
        assertEquals("list", AppHost.lastEvent("app.view").get("ui.view_type"));
        assertEquals("cc_library", AppHost.lastEvent("app.view").get("content.type"));
        new AdobeAnalyticsETSAssetBrowserSearchEvent("cc_file").endAndTrackEvent();
        assertEquals("asset_browser", AppHost.lastEvent("app.search").get("env.com.name"));
        // File events name their component asset_headless and carry the SDK version, like the
        // other event types.
        new AdobeAnalyticsETSAssetFileEvent("app.save").endAndTrackEvent();
        Map<String, String> file = AppHost.lastEvent("app.save");
        assertEquals("cc_file", file.get("content.type"));
        assertEquals("asset_headless", file.get("env.com.name"));
        assertEquals(AdobeCSDKFoundation.getVersion(), file.get("env.com.version"));
    }

    @Test
    public void deviceIdIsMadeOnceWhenUnsetAndKeptAfter() {
        String id = Deviceinfo.getUdid(AppHost.context());
        // A fresh id has 36 characters of lowercase hex and dashes, the form of a UUID. It is
        // saved to LocalStorage and returned unchanged on the next call.
        assertTrue(id, id.matches("[0-9a-f-]{36}"));
        assertEquals(id, LocalStorage.getUDIDToSave());
        assertEquals(id, Deviceinfo.getUdid(AppHost.context()));

        // One character counts as unset.
        LocalStorage.saveUDIDToSave("x");
        assertNotEquals("x", Deviceinfo.getUdid(AppHost.context()));
    }

    @Test
    public void publishedFlagIsStoredAndEmptyUntilSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Before anything is stored, the flag reads as an empty string.
        assertEquals("", StorageController.getFaceBookPublished(activity));
        StorageController.setFaceBookPublished("yes", activity);
        assertEquals("yes", StorageController.getFaceBookPublished(activity));
    }

    @Test
    public void buildFileMakesItsFolderOnExternalStorageOrElseInternalAndDeletePhotoDeletesByUri() throws Exception {
        // With storage mounted, the file goes under getExternalFilesDir(null) and its folder is
        // created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File external = FileUtils.buildFile(AppHost.context(), "exports", "a.jpg");
        assertEquals(new File(AppHost.context().getExternalFilesDir(null), "exports/a.jpg"), external);
        assertTrue(external.getParentFile().isDirectory());

        // With external storage removed, the same call falls back to getFilesDir and still creates
        // the folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        File internal = FileUtils.buildFile(AppHost.context(), "exports", "b.jpg");
        assertEquals(new File(AppHost.context().getFilesDir(), "exports/b.jpg"), internal);
        assertTrue(internal.getParentFile().isDirectory());

        assertTrue(internal.createNewFile());
        // deletePhoto takes a file URI string, not a plain path.
        FileUtils.deletePhoto(internal.toURI().toString());
        assertFalse(internal.exists());
    }
}
