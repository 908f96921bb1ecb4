/*
 * Checks the start screen end to end under Robolectric. Each test mounts storage, fills the media
 * store through AppHost where it needs photos, launches the app and acts on the screen. Started
 * activities are only recorded, so assertOpensEditor pops the next recorded launch and checks it;
 * results come back through receiveResult on the shadow. Gallery checks wait through loaded for
 * real thumbnails and sample pixels with assertColour, and the scroll test steps the grid with
 * scroll.
 */
package com.bramerel.retrika.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIMSEnvironment;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.aviary.android.feather.sdk.EditorStandInActivity;
import com.bramerel.retrika.editor.base.Config;
import com.bramerel.retrika.editor.base.storage.LocalStorage;
import com.bramerel.retrika.editor.source.ui.MainActivity;
import com.bramerel.retrika.editor.tr1.StartActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenTest {

    /**
     * Runs before every test, so each one starts with storage mounted.
     */
    @Before
    public void host() {
        AppHost.mountStorage();
    }

    /**
     * Each call consumes one recorded launch, so two calls check two separate taps.
     */
    private static Intent assertOpensEditor(Activity screen, Uri photo) {
        ShadowActivity.IntentForResult editor = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(photo, editor.intent.getParcelableExtra("photo_uri"));
        assertEquals(979, editor.requestCode);
        return editor.intent;
    }

    @Test
    public void appStartRunsTheApplicationSetUpThenTheLauncherScreen() throws Exception {
        Activity screen = AppHost.launchApp();

        assertTrue(screen instanceof StartActivity);
        assertTrue(Config.IS_ADMOB_AD);
        assertTrue(Config.IS_FREE);
        assertEquals("https://play.google.com/store/apps/details?id=com.bramerel.retrika.editor", Config.SHARE_URL);
        assertEquals(AdobeAuthIMSEnvironment.AdobeAuthIMSEnvironmentProductionUS,
                AdobeAuthIdentityManagementService.getSharedInstance().getEnvironment());
        assertEquals("", LocalStorage.getUDIDToSave());
        assertEquals("fonts/AdobeClean-Light.otf", CalligraphyConfig.get().getFontPath());
        // A typeface other than Typeface.DEFAULT shows that the configured font reached this view.
        assertNotEquals(Typeface.DEFAULT, ((TextView) screen.findViewById(R.id.top_disappearing_view)).getTypeface());
    }

    @Test
    public void gridShowsTheMediaStoreNewestFirstAndATapOpensTheEditorOfThePhotoShown() throws Exception {
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        File newest = null;
        // Photos are written red, green, blue in turn, so newest ends as the blue one.
        for (int i = 0; i < colours.length; i++) {
            newest = AppHost.writeImage("photo" + i + ".jpg", 60, 40, colours[i]);
            AppHost.addImage(newest);
        }
        Activity screen = AppHost.launchApp();
        GridView grid = screen.findViewById(R.id.gallery_grid);
        // Waits for all three cells and for each to hold a Picasso bitmap, not just any drawable.
        AppHost.waitFor(() -> grid.getChildCount() == 3 && loaded(grid, 0) && loaded(grid, 1) && loaded(grid, 2));

        for (int i = 0; i < 3; i++) {
            Bitmap thumbnail = ((BitmapDrawable) cellImage(grid, i).getDrawable()).getBitmap();
            // The images are 60 by 40, yet each thumbnail must be square.
            assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
            // Newest first: cell 0 holds colours[2], blue, cell 1 green and cell 2 red; the centre
            // pixel is sampled.
            assertColour(colours[2 - i], thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2));
        }
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The grid hands the editor a file Uri of the photo, not its media store Uri.
        assertOpensEditor(screen, Uri.fromFile(newest));

        // Back from the editor, onStart reloads a grown media store; a tap before the grid takes
        // the new list still opens the photo that the grid shows.
        AppHost.addImage(AppHost.writeImage("photo3.jpg", 60, 40, Color.BLACK));
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnStop(screen);
        instrumentation.callActivityOnStart(screen);
        // Sleeps while the main looper stays idle, up to 500 times 10 ms, or 5 s, so the tap comes
        // once the reload has posted work but before the looper runs it.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The expected photo is still the blue one, not photo3, since the grid has not yet taken
        // the grown list.
        assertOpensEditor(screen, Uri.fromFile(newest));
    }

    /** JPEG keeps each channel within a few steps of the colour written. */
    private static void assertColour(int expected, int actual) {
        // Shifts 0, 8 and 16 compare blue, green and red, skipping alpha. Each channel must differ
        // by under 8: 0xFF against 0xF9 passes and 0xF7 fails, and the message shows the actual
        // colour in hex.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) < 8);
        }
    }

    private static ImageView cellImage(GridView grid, int position) {
        // The position is a child index, which matches the adapter position only while the grid
        // shows its first row.
        return grid.getChildAt(position).findViewById(R.id.photo_image);
    }

    private static boolean loaded(GridView grid, int position) {
        Drawable drawable = cellImage(grid, position).getDrawable();
        // The class name check tells a Picasso drawable from a plain BitmapDrawable set any other
        // way.
        return drawable instanceof BitmapDrawable && drawable.getClass().getName().contains("Picasso");
    }

    @Test
    public void cameraPhotoOpensTheEditorAndACancelledCameraToasts() throws Exception {
        Activity screen = AppHost.launchApp();

        screen.findViewById(R.id.photo_layout).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(101, camera.requestCode);
        // The platform hands the camera the media store's Uri of the app's output file.
        Cursor row = screen.getContentResolver().query(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        String output = row.getString(0);
        assertTrue(output, output.matches(".*/Pictures/moment/moment\\d+\\.jpg"));
        // The result carries no data intent, so the editor Uri must come from the output file the
        // screen chose.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertOpensEditor(screen, Uri.fromFile(new File(output)));

        screen.findViewById(R.id.photo_layout).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Photo was not taken. Try one's more please.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryPickOfAMediaStorePhotoGoesThroughTheEditorAndACancelledPickToasts() throws Exception {
        Activity screen = AppHost.launchApp();

        screen.findViewById(R.id.gallery_button).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        // The GET_CONTENT intent sits inside a chooser, so the request code belongs to the chooser
        // launch.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertEquals(106, chooser.requestCode);
        // A gallery app answers with the media store's content:// Uri of the photo.
        Uri picked = AppHost.addImage(AppHost.writeImage("picked.jpg", 50, 30, Color.GREEN));
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Unlike the grid and camera paths, a picked photo reaches the editor as its content Uri
        // unchanged; MainActivity is then built from that intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, assertOpensEditor(screen, picked)).setup().get();
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(picked, edit.intent.getData());
        Activity editor = Robolectric.buildActivity(EditorStandInActivity.class, edit.intent).setup().get();
        ((ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.image)).getDrawable()).getBitmap();
        // The shown bitmap keeps the 50 by 30 photo's width, and (25, 15) is its centre.
        assertEquals(50, shown.getWidth());
        assertColour(Color.GREEN, shown.getPixel(25, 15));

        screen.findViewById(R.id.gallery_button).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Photo was not selected. Try one's more please.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each step scrolls by the given pixels, positive meaning down, then advances the main looper
     * 20 ms so scroll callbacks and animations run between steps.
     */
    private static void scroll(GridView grid, int pixels, int times) {
        for (int i = 0; i < times; i++) {
            grid.scrollListBy(pixels);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void scrollingDownHidesTheBarsAndScrollingBackUpRestoresThemWithTheGridInPlace() throws Exception {
        for (int i = 0; i < 36; i++) {
            AppHost.addImage(AppHost.writeImage("photo" + i + ".jpg", 60, 40, Color.GRAY));
        }
        Activity screen = AppHost.launchApp();
        View top = screen.findViewById(R.id.top_disappearing_view);
        View bottom = screen.findViewById(R.id.bottom_disappearing_view);
        GridView grid = screen.findViewById(R.id.gallery_grid);
        AppHost.waitFor(() -> grid.getChildCount() > 0);

        scroll(grid, 100, 12);
        assertTrue(grid.getFirstVisiblePosition() >= 12);
        assertEquals(View.GONE, top.getVisibility());
        // The bottom bar is checked by its animation, so the one set on hiding is kept to compare
        // against later.
        Object slideAway = bottom.getAnimation();
        assertNotNull(slideAway);

        // Once five callbacks have moved the baseline down, a scroll of a few rows up is one.
        scroll(grid, -100, 7);
        // Seven steps back up are 700 px, less than the 1200 px scrolled down, so the bars return
        // while the grid is still off the top.
        assertEquals(View.VISIBLE, top.getVisibility());
        assertNotEquals(slideAway, bottom.getAnimation());
        assertTrue(grid.getFirstVisiblePosition() > 0);
    }
}
