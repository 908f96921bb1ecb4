package com.bramerel.retrika.editor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import com.adobe.creativesdk.foundation.adobeinternal.adobe360.Adobe360WorkflowActionsManager;
import com.adobe.creativesdk.foundation.adobeinternal.analytics.AdobeAnalyticsManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import standin.CatalogueServer;

/**
 * The host's part under Robolectric, shared by the tests and the README's start: mounted
 * external storage with its standard folders, a media store whose image rows come from files,
 * the launcher start, and waiting on the app's background work.
 */
public final class AppHost {

    private AppHost() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Adds the media store's image row of a file, as the media scanner does. */
    public static Uri addImage(File file) {
        return MediaStore.scanFile(context().getContentResolver(), file);
    }

    /** Installs an app with an icon, a launcher activity, <package>.Main, and the given intent filters on it. */
    public static ComponentName installApp(String packageName, IntentFilter... filters) throws Exception {
        ShadowPackageManager packageManager = shadowOf(context().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        packageManager.installPackage(info);
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(0xFF3F51B5);
        packageManager.setApplicationIcon(packageName, new BitmapDrawable(context().getResources(), icon));
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, launcher);
        for (IntentFilter filter : filters) {
            packageManager.addIntentFilterForActivity(main, filter);
        }
        return main;
    }

    /**
     * Starts the catalogue server stand-in on the folder stubs/catalogue and points the app
     * library and the workflow actions at it.
     */
    public static CatalogueServer startCatalogue() throws IOException {
        CatalogueServer server = new CatalogueServer(new File("stubs/catalogue"));
        System.setProperty("applibrary.base.url", server.getBaseUrl());
        System.setProperty(Adobe360WorkflowActionsManager.ACTIONS_URL_PROPERTY, server.getBaseUrl() + "actions.json");
        return server;
    }

    /** The events that the analytics stand-in kept, of one type, oldest first. */
    public static List<Map<String, String>> trackedEvents(String eventType) {
        List<Map<String, String>> events = new ArrayList<>();
        for (Map<String, String> event : AdobeAnalyticsManager.getInstance().getTrackedEvents()) {
            if (eventType.equals(event.get("event.type"))) {
                events.add(event);
            }
        }
        return events;
    }

    /** The newest event of one type that the analytics stand-in kept. */
    public static Map<String, String> lastEvent(String eventType) {
        List<Map<String, String>> events = trackedEvents(eventType);
        return events.get(events.size() - 1);
    }

    /** Each group of the action resolver sheet, by its label, with the names of its apps as shown. */
    public static Map<String, List<String>> sheetGroups(Activity sheet) {
        Map<String, List<String>> groups = new TreeMap<>();
        RecyclerView outer = sheet.findViewById(R.id.list);
        for (int i = 0; i < outer.getChildCount(); i++) {
            View group = outer.getChildAt(i);
            RecyclerView apps = group.findViewById(R.id.list);
            List<String> names = new ArrayList<>();
            for (int j = 0; j < apps.getChildCount(); j++) {
                names.add(((TextView) apps.getChildAt(j).findViewById(R.id.app_description)).getText().toString());
            }
            groups.put(((TextView) group.findViewById(R.id.category)).getText().toString(), names);
        }
        return groups;
    }

    /** Writes a JPEG of one colour, width x height, into the Pictures folder. */
    public static File writeImage(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Starts the launcher activity that the manifest names, as Android's launcher does. */
    @SuppressWarnings("unchecked")
    public static Activity launchApp() throws ClassNotFoundException {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(screen, launch).setup().get();
    }

    /** Runs the main looper, letting real time pass, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        }
        fail("timed out waiting");
    }

    /** Draws the activity's window into target/<name>.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target", name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out.getAbsoluteFile();
    }
}
