/*
 * Starts the app the way a host would and reports what its first screen shows: it mounts storage,
 * adds the images of the folder named by the start.images property to the media store, oldest
 * first, and launches the app. It then waits until the gallery grid has one entry per image and
 * every attached cell holds a Picasso-loaded thumbnail. Finally it prints each cell's size and
 * centre colour plus the bottom bar labels, and writes a screenshot.
 */
package com.bramerel.retrika.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the host's part (mounted storage, media store rows from the image files of
 * a folder, oldest first as a scanner finds them), then the app from its manifest. Prints the
 * start screen's grid and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * This must name an existing directory: a missing property makes new File(null) throw, and a
     * non-directory makes listFiles return null, which fails at the sort.
     */
    static final String IMAGES_PROPERTY = "start.images";

    @Test
    public void start() throws Exception {
        AppHost.mountStorage();
        // Names are lower-cased before matching, so .jpg, .jpeg and .png are accepted in any case.
        File[] images = new File(System.getProperty(IMAGES_PROPERTY)).listFiles(
                f -> f.getName().toLowerCase().matches(".*\\.(jpe?g|png)"));
        // Sorting by modification time, oldest first, adds the images in the order a scanner would
        // find them.
        Arrays.sort(images, Comparator.comparingLong(File::lastModified));
        for (File image : images) {
            AppHost.addImage(image);
        }

        Activity screen = AppHost.launchApp();
        GridView grid = screen.findViewById(R.id.gallery_grid);
        // For an empty folder no cells are expected; otherwise at least one cell must be attached
        // and every attached cell must have its thumbnail.
        AppHost.waitFor(() -> grid.getCount() == images.length && (images.length == 0 || grid.getChildCount() > 0)
                && thumbnailsLoaded(grid));

        System.out.println("Start screen " + screen.getClass().getName() + ": "
                + ((android.widget.TextView) screen.findViewById(R.id.top_disappearing_view)).getText()
                + ", grid of " + grid.getCount() + " photos, newest first");
        for (int i = 0; i < grid.getChildCount(); i++) {
            Bitmap thumbnail = ((BitmapDrawable) ((ImageView) grid.getChildAt(i).findViewById(R.id.photo_image)).getDrawable()).getBitmap();
            // The mask drops the alpha byte, so an opaque blue centre pixel 0xFF0000FF prints as
            // #0000FF.
            System.out.printf("  cell %d: %dx%d thumbnail, colour #%06X%n", i, thumbnail.getWidth(), thumbnail.getHeight(),
                    thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2) & 0xFFFFFF);
        }
        System.out.println("Bottom bar: " + label(screen, R.id.photo_layout) + " | " + label(screen, R.id.gallery_button));
        System.out.println("Screenshot: " + AppHost.screenshot(screen, "start"));
    }

    private static boolean thumbnailsLoaded(GridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            Drawable drawable = ((ImageView) grid.getChildAt(i).findViewById(R.id.photo_image)).getDrawable();
            // A cell counts as loaded only when its drawable's class name contains "Picasso"; an
            // empty cell or any other drawable, such as a placeholder, fails the check.
            if (drawable == null || !drawable.getClass().getName().contains("Picasso")) {
                return false;
            }
        }
        return true;
    }

    private static CharSequence label(Activity screen, int id) {
        return ((android.widget.Button) screen.findViewById(id)).getText();
    }
}
