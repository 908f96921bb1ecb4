/*
 * Supplies app icons for list rows, keyed by app ID, through an ImageAvailableHandler. When asked,
 * the launcher icon of an installed app is preferred. Otherwise the icon file cached under the app
 * cache directory is handed out at once, and a background download refreshes it at most once per
 * app ID until clearCache runs. A handler can therefore be called twice for one request: once with
 * the cached file and again when the download finishes.
 */
package com.adobe.creativesdk.foundation.applibrary.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.io.File;
import java.net.URL;
import java.util.HashSet;

public class AppIconDownloadManager {

    private final static String T = AppIconDownloadManager.class.getSimpleName();

    private static final String APP_LIB_IMAGE_CACHE_DIR = "AppLibraryIconCache";

    private static AppIconDownloadManager sInstance;

    public static AppIconDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppIconDownloadManager();
        }

        return sInstance;
    }

    /**
     * The File overload serves cached and downloaded icons and the Drawable overload serves icons
     * of installed apps; onError fires when no icon can be delivered.
     */
    public abstract static class ImageAvailableHandler {
        public abstract void onImageAvailable(String appID, File appIcon);
        public abstract void onError(String appID);

        public abstract void onImageAvailable(String appID, Drawable appIcon);
    }

    /**
     * doInBackground runs off the main thread, while onPostExecute runs on the main thread, so
     * handler callbacks arrive on the UI thread.
     */
    private class ImageDownloadTask extends AsyncTask<URL, Integer, File> {

        private final String mAppID;

        private File mImageFile;

        private ImageAvailableHandler mHandler;

        public ImageDownloadTask(File imageFile, String id, ImageAvailableHandler handler) {
            mImageFile = imageFile;
            mAppID = id;
            mHandler = handler;
        }

        @Override
        protected File doInBackground(URL... params) {
            // download into a "_"-prefixed temporary file of this task's own: a list that binds twice
            // starts two downloads of one icon, which must not write the same file
            File downloadImageFile = new File(mImageFile.getParent(), "_" + System.identityHashCode(this) + mImageFile.getName());
            return DownloadUtil.downloadFile(params[0], downloadImageFile, this);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            AdobeLogger.log(Level.DEBUG, T, mAppID + "image download " + values[0]);
        }

        @Override
        protected void onPostExecute(File result) {

            if (result == null && mImageFile.exists()) {
                // download failed, fall back to the cached file
                result = mImageFile;
            } else if (result != null) {
                // A failed delete is only logged, and the rename below is still tried.
                boolean status = mImageFile.delete();
                if (!status) {
                    AdobeLogger.log(Level.DEBUG, T, "deleting old file failed.");
                }

                // The temporary file takes mImageFile's name. If the rename fails, the temporary
                // file is handed out instead.
                status = result.renameTo(mImageFile);
                if (!status) {
                    AdobeLogger.log(Level.ERROR, T, "rename to file (rm _) failed");
                } else {
                    result = mImageFile;
                    AdobeLogger.log(Level.DEBUG, T, "renamed to " + result.getPath());
                }
            }

            // and send result
            if (result == null) {
                mHandler.onError(mAppID);
            } else {
                mHandler.onImageAvailable(mAppID, result);
            }
        }
    }

    /**
     * App IDs whose download was started in this process. An ID is added when the download starts,
     * not when it succeeds, so a failed download is not tried again until clearCache empties the
     * set; clearCache leaves the cached files on disk.
     */
    private HashSet<String> mDownloadCache = new HashSet<>();

    public void clearCache() {
        mDownloadCache.clear();
    }

    /**
     * Returns true when an icon was handed out or a download started, and false after onError when
     * the cache directory cannot be created or appID is empty. url must be non-null, since it is
     * logged first. Example with a cached file: the first call delivers the file, adds the ID and
     * starts a download; a second call delivers the file again and returns without downloading.
     */
    public boolean GetImageForAppID(URL url,
                                    Context context,
                                    String appID,
                                    String appPackage,
                                    boolean ifInstalledDoNotDownload,
                                    ImageAvailableHandler handler)
    {
        AdobeLogger.log(Level.DEBUG, T, "get img : " + appID + " : " + url.toString());

        // An installed package (one with a launch intent) yields the app's own icon, touching no
        // file and starting no download; a NameNotFoundException falls through to the file path.
        if (ifInstalledDoNotDownload) {
            if (appPackage != null && !appPackage.isEmpty()) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(appPackage);
                if (intent != null) {
                    AdobeLogger.log(Level.DEBUG, T, appPackage + " installed");
                    try {
                        Drawable appIcon = context.getPackageManager().getApplicationIcon(appPackage);
                        handler.onImageAvailable(appID, appIcon);
                        return true;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        File cacheDir = new File(context.getCacheDir(), APP_LIB_IMAGE_CACHE_DIR);

        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            AdobeLogger.log(Level.ERROR, T, "unable to create img cache dir " + cacheDir.getPath());
            handler.onError(appID);
            return false;
        }

        if (appID == null || appID.isEmpty()) {
            AdobeLogger.log(Level.ERROR, T, "invalid app ID" + appID);
            handler.onError(appID);
            return false;
        }

        File appImageFile = new File(cacheDir, AppLibraryJSONManager.getAppImageFilename(appID));
        if (appImageFile.exists()) {
            // hand out the cached file right away
            AdobeLogger.log(Level.DEBUG, T, "cached img available for " + appID);
            handler.onImageAvailable(appID, appImageFile);

            // check for re-download or not
            if (mDownloadCache.contains(appID)) {
                AdobeLogger.log(Level.DEBUG, T, "already cached.");
                return true;
            }
        }

        // cache validation done, initiate async download
        mDownloadCache.add(appID);

        // With no cached file nothing has been handed out yet, so the handler first hears from
        // onPostExecute, with either the new file or onError.
        ImageDownloadTask downloadTask = new ImageDownloadTask(appImageFile, appID, handler);
        downloadTask.execute(url);

        return true;
    }

}
