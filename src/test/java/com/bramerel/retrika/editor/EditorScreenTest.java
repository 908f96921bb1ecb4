/*
 * Exercises MainActivity, the screen that sends a photo to the editor activity and acts on what
 * comes back. An OK result shows the edited image and a cancelled one deletes its output file. The
 * screen also saves by scanning the image into the media store, shares through choosers, accepts
 * images sent or viewed from other apps, and has a drawer entry that opens an app or its store
 * page. Each test starts with mounted storage and an 80x60 blue JPEG that is also added to the
 * media store. HostMediaScanner replaces the platform scanner for the save test.
 */
package com.bramerel.retrika.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aviary.android.feather.sdk.EditorStandInActivity;
import com.bramerel.retrika.editor.source.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostMediaScanner.class)
public class EditorScreenTest {

    /**
     * The same photo is kept both as a file and as its media store Uri, so a test can tell whether
     * the file Uri or the store Uri was passed on.
     */
    private File photo;
    private Uri photoInStore;

    @Before
    public void host() throws Exception {
        AppHost.mountStorage();
        photo = AppHost.writeImage("sea.jpg", 80, 60, Color.BLUE);
        photoInStore = AppHost.addImage(photo);
    }

    private static MainActivity open(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private MainActivity viewing(File image) {
        // A VIEW intent carrying a file Uri, as another app would send to show an image.
        return open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(image)));
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static Bitmap shown(Activity screen) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.image)).getDrawable();
        // Returns null when the image view has no drawable.
        return drawable == null ? null : drawable.getBitmap();
    }

    private static ShadowActivity.IntentForResult assertEditorOpened(Activity screen, Uri photo) {
        ShadowActivity.IntentForResult editor = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(EditorStandInActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(photo, editor.intent.getData());
        // Every path to the editor is expected to start it for a result with request code 100 and
        // the photo as its data.
        assertEquals(100, editor.requestCode);
        return editor;
    }

    @Test
    public void aPhotoTappedOnTheStartScreenGoesThroughTheEditorAndComesBackShown() throws Exception {
        Activity start = AppHost.launchApp();
        GridView grid = start.findViewById(R.id.gallery_grid);
        AppHost.waitFor(() -> grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Tapping the grid cell starts MainActivity for a result, and the test builds the screen
        // from that exact intent.
        MainActivity screen = open(shadowOf(start).getNextStartedActivityForResult().intent);

        ShadowActivity.IntentForResult edit = assertEditorOpened(screen, Uri.fromFile(photo));
        Uri output = edit.intent.getParcelableExtra("output");
        // The editor is told to write to a new file under Pictures/moment named moment_edit_
        // followed by digits, with a .jpg extension.
        assertTrue(output.getPath(), output.getPath().matches(".*/Pictures/moment/moment_edit_\\d+\\.jpg"));

        Activity editor = Robolectric.buildActivity(EditorStandInActivity.class, edit.intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        // The second child of the editor's layout is the control that writes the output and
        // returns RESULT_OK with the output Uri.
        layout.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(output, shadowOf(editor).getResultIntent().getData());
        BitmapFactory.Options saved = new BitmapFactory.Options();
        // Decoding the saved file reports its MIME type, which shows that a real JPEG was written
        // to the output path.
        BitmapFactory.decodeFile(output.getPath(), saved);
        assertEquals("image/jpeg", saved.outMimeType);

        shadowOf(screen).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // The returned image is shown at the photo's own size of 80x60.
        assertEquals(80, shown(screen).getWidth());
        assertEquals(60, shown(screen).getHeight());
    }

    @Test
    public void aCancelledEditDeletesItsOutputAndUnmountedStorageShowsTheDialog() throws Exception {
        // A photo_uri extra sends the photo to the editor as soon as the screen opens.
        MainActivity screen = open(new Intent().putExtra("photo_uri", Uri.fromFile(photo)));
        ShadowActivity.IntentForResult edit = assertEditorOpened(screen, Uri.fromFile(photo));
        File output = new File(((Uri) edit.intent.getParcelableExtra("output")).getPath());
        // The output file is created by hand so the cancelled result has something to delete.
        assertTrue(output.createNewFile());
        shadowOf(screen).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        assertFalse(output.exists());

        // With storage unmounted the editor is not started, and a dialog with this title is shown
        // instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        screen = open(new Intent().putExtra("photo_uri", Uri.fromFile(photo)));
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertEquals("External storage not available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void saveScansTheImageThenCloses() throws Exception {
        // An empty intent leaves the screen without an image, so Save only shows a toast and the
        // screen stays open.
        MainActivity screen = open(new Intent());
        click(screen, R.id.button_save);
        assertEquals("Could not save.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        File edited = AppHost.writeImage("edited.jpg", 20, 20, Color.RED);
        screen = viewing(edited);
        click(screen, R.id.button_save);
        assertEquals("Saving…", ShadowToast.getTextOfLatestToast());
        // Saving must add exactly one media store row for the file's path before the screen
        // closes.
        Cursor row = screen.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[]{edited.getAbsolutePath()}, null);
        assertEquals(1, row.getCount());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void galleryButtonPicksAPhotoForTheEditorAndEditButtonOpensTheEditor() throws Exception {
        MainActivity screen = open(new Intent());
        click(screen, R.id.button1);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(106, pick.requestCode);
        assertEquals("image/*", ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEditorOpened(screen, Uri.fromFile(photo));
        click(screen, R.id.button_save);
        // After a gallery pick, Save shows a different toast, "Saving to the gallery…".
        assertEquals("Saving to the gallery…", ShadowToast.getTextOfLatestToast());

        screen = viewing(photo);
        click(screen, R.id.button2);
        assertEditorOpened(screen, Uri.fromFile(photo));
    }

    private static Set<String> chooserPackages(Intent chooser) {
        Set<String> packages = new HashSet<>();
        packages.add(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        // The chooser's targets are its main intent plus its initial intents, and each is expected
        // to name a package.
        for (Parcelable initial : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            packages.add(((Intent) initial).getPackage());
        }
        return packages;
    }

    @Test
    public void sharesSendThePhotosOwnUriInChoosersLessTheNamedAppAndCloseWhenDone() throws Exception {
        MainActivity screen = open(new Intent());
        // With no image, every share button only shows a toast and starts nothing.
        for (int id : new int[]{R.id.button4, R.id.bf_share, R.id.vk_share, R.id.ig_share}) {
            click(screen, id);
            assertEquals("No Image to Share.", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        // A media-store photo from the gallery, its edit cancelled, is shared by its own Uri.
        click(screen, R.id.button1);
        // A photo picked from the gallery by its media store Uri, with its edit cancelled, is
        // shared by that same content Uri and not by a file Uri.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photoInStore));
        shadowOf(screen).receiveResult(assertEditorOpened(screen, photoInStore).intent, Activity.RESULT_CANCELED, null);
        click(screen, R.id.button4);
        Intent picked = shadowOf(screen).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(photoInStore, picked.getParcelableExtra(Intent.EXTRA_STREAM));

        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/*");
        // Four apps that accept image SEND are installed, so each named share has targets to drop
        // and keep.
        AppHost.installApp("com.facebook.katana", send);
        AppHost.installApp("com.vkontakte.android", send);
        AppHost.installApp("com.instagram.android", send);
        AppHost.installApp("com.example.messages", send);
        screen = viewing(photo);
        // Each pair is a share button and the request code it must use; removed[i] is the app that
        // share i is for.
        int[][] shares = {{R.id.bf_share, 104}, {R.id.vk_share, 103}, {R.id.ig_share, 105}};
        String[] removed = {"com.facebook.katana", "com.vkontakte.android", "com.instagram.android"};
        for (int i = 0; i < shares.length; i++) {
            click(screen, shares[i][0]);
            ShadowActivity.IntentForResult share = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(shares[i][1], share.requestCode);
            Set<String> packages = chooserPackages(share.intent);
            assertFalse(packages.contains(removed[i]));
            assertTrue(packages.contains("com.example.messages"));
            // Index (i + 1) % 3 wraps from 2 back to 0, so each chooser must still hold one of the
            // other named apps; only its own app is left out.
            assertTrue(packages.contains(removed[(i + 1) % 3]));
        }

        click(screen, R.id.button4);
        ShadowActivity.IntentForResult share = shadowOf(screen).getNextStartedActivityForResult();
        Intent sent = share.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(photo), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(102, share.requestCode);
        // An OK result from the plain share, request code 102, finishes the screen.
        shadowOf(screen).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void firstImageTapTakesAPhotoForTheEditorEvenAcrossRecreationAndLaterTapsShowARandomLargeImage() throws Exception {
        // Random noise from a fixed seed compresses poorly, which keeps the PNG above 90000 bytes
        // on every run.
        Bitmap noise = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 150; y++) {
                noise.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        File large = new File(photo.getParentFile(), "large.png");
        try (FileOutputStream out = new FileOutputStream(large)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(large.length() > 90000);
        AppHost.addImage(large);

        MainActivity screen = open(new Intent());
        // The first tap on the empty image starts the camera with request code 101, and an OK
        // result sends a new moment_edit file to the editor.
        click(screen, R.id.image);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(101, camera.requestCode);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Uri taken = shadowOf(screen).getNextStartedActivityForResult().intent.getData();
        assertTrue(taken.getPath(), taken.getPath().matches(".*/Pictures/moment/moment_edit_\\d+\\.jpg"));

        // The next tap shows the 200x150 noise image and not the 80x60 photo that is also in the
        // store.
        click(screen, R.id.image);
        assertEquals(200, shown(screen).getWidth());
        assertEquals(150, shown(screen).getHeight());

        // The camera's output survives the screen being recreated while the camera is open.
        ActivityController<MainActivity> recreated = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        click(recreated.get(), R.id.image);
        camera = shadowOf(recreated.get()).getNextStartedActivityForResult();
        // The screen is recreated between starting the camera and receiving its result, and the
        // editor must still get a moment_edit output path.
        shadowOf(recreated.recreate().get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        taken = shadowOf(recreated.get()).getNextStartedActivityForResult().intent.getData();
        assertTrue(taken.getPath(), taken.getPath().matches(".*/Pictures/moment/moment_edit_\\d+\\.jpg"));
    }

    @Test
    public void imagesSentOrViewedFromAnotherAppAreShown() throws Exception {
        for (String action : new String[]{Intent.ACTION_SEND, Intent.ACTION_VIEW}) {
            Intent incoming = new Intent(action).setType("image/jpeg");
            boolean registered = false;
            // The manifest must register MainActivity for both SEND and VIEW of image/jpeg.
            for (ResolveInfo info : AppHost.context().getPackageManager().queryIntentActivities(incoming, 0)) {
                registered |= info.activityInfo.name.equals(MainActivity.class.getName());
            }
            assertTrue(action, registered);
        }

        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        // A SEND intent supplies the image through EXTRA_STREAM, while VIEW supplies it as the
        // intent data; both are shown at the photo's size.
        assertEquals(80, shown(open(send)).getWidth());
        assertEquals(60, shown(viewing(photo)).getHeight());
    }

    @Test
    public void drawerEntryOpensItsAppOrElseItsStorePage() throws Exception {
        MainActivity screen = open(new Intent());
        ListView drawer = screen.findViewById(R.id.drawer_list);
        // The drawer holds a single entry titled "More tools".
        assertEquals(1, drawer.getCount());
        assertEquals("More tools", ((TextView) drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.title)).getText());

        drawer.performItemClick(null, 0, 0);
        Intent store = shadowOf(screen).getNextStartedActivity();
        // While the target app is not installed, the entry opens the store page for its package
        // id.
        assertEquals(Uri.parse("market://details?id=com.venticake.retrica"), store.getData());

        // Once the app is installed, the same entry launches it directly.
        ComponentName retrica = AppHost.installApp("com.venticake.retrica");
        drawer.performItemClick(null, 0, 0);
        assertEquals(retrica, shadowOf(screen).getNextStartedActivity().getComponent());
    }
}
