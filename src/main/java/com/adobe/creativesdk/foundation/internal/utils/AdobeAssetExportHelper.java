/*
 * Saves a cloud asset's bytes to a folder under the public Downloads directory and reports on it
 * through a single system notification plus toasts. Each export method posts a starting
 * notification and registers the asset with AdobeUploadDownloadManager under the helper's
 * notification id. It then starts a download whose callback keeps replacing that same
 * notification: throttled progress bars, then a completed, cancelled or error state. On completion
 * the bytes go to createLocalFileAndDownloadAsset, which picks a free file name, writes the file,
 * adds a MediaStore row and returns a file Uri that the completed notification opens through a
 * chooser. Each export overwrites the asset name, MIME type and progress timer fields, so exports
 * running at the same time on one instance would share them.
 */
package com.adobe.creativesdk.foundation.internal.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.adobe.creativesdk.foundation.assetux.R;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetLibraryItemImage;
import com.adobe.creativesdk.foundation.storage.AdobePhotoAsset;
import com.adobe.creativesdk.foundation.storage.AdobePhotoAssetRendition;
import com.adobe.creativesdk.foundation.storage.AdobePhotoException;
import com.adobe.creativesdk.foundation.storage.IAdobeGenericRequestCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

/**
 * Each export method has the same notification life cycle: starting, progress, then completed,
 * cancelled or error, all posted under NOTIFICATION_ID so that each state replaces the one before.
 */
public class AdobeAssetExportHelper {

    private static String TAG = AdobeAssetExportHelper.class.getSimpleName();
    /**
     * Used for system services, resources and toasts. The callbacks read it whenever the download
     * reports back.
     */
    private Context _context;
    /**
     * Mutable. The extension helpers may append an extension, and createLocalFileAndDownloadAsset
     * replaces it with the name actually written to disk, so later toasts and exports show that
     * final name.
     */
    private String _assetName;
    /**
     * Set by each export method before its download starts. getIntentForNotification reads it as
     * the type of the view intent for the saved file.
     */
    private String mimeType;
    /**
     * Fixed at construction. It serves as the notification id, the key for the download registry
     * and the cancel intent, and the request code of the cancel PendingIntent.
     */
    private int NOTIFICATION_ID;
    /**
     * The time of the last posted progress update. It is reset when an export starts, so the first
     * progress bar waits for the full throttle interval.
     */
    long startTime;

    public AdobeAssetExportHelper(Context context, String assetName){
        this._context = context;
        this._assetName = assetName;
        this.NOTIFICATION_ID = AdobeNotificationIDManager.getNotificationId();
    }
    private Context getContext(){
        return this._context;
    }
    private String getAssetName(){
        return this._assetName;
    }
    private void setAssetName(String name) {
        this._assetName = name;
    }

    /**
     * Asks for renditions in the key order "2048", "fullsize", "1024", "thumbnail2x" and downloads
     * the first one present. If none is present, it completes with null, and the onCompletion
     * handlers turn that into the error notification.
     */
    private void getRenditionForPhotoAsset(AdobePhotoAsset photoAsset, final IAdobeGenericRequestCallback<byte[], AdobePhotoException> downloadRenditionCallback) {

        Map<String, AdobePhotoAssetRendition> renditions = photoAsset.getRenditions();
        AdobePhotoAssetRendition downloadRendition;

        if (renditions.get("2048") != null) {
            downloadRendition = renditions.get("2048");
            photoAsset.downloadRendition(downloadRendition, downloadRenditionCallback);
        } else if (renditions.get("fullsize") != null) {
            downloadRendition = renditions.get("fullsize");
            photoAsset.downloadRendition(downloadRendition, downloadRenditionCallback);
        } else if (renditions.get("1024") != null) {
            downloadRendition = renditions.get("1024");
            photoAsset.downloadRendition(downloadRendition, downloadRenditionCallback);
        } else if (renditions.get("thumbnail2x") != null) {
            downloadRendition = renditions.get("thumbnail2x");
            photoAsset.downloadRendition(downloadRendition, downloadRenditionCallback);
        } else {
            downloadRenditionCallback.onCompletion(null);
        }
    }

    /**
     * Appends the subtype that follows "image/" as the extension. For example "image/png" turns
     * "photo" into "photo.png", and "image/svg+xml" gives "photo.svg" because \w+ stops at '+'. A
     * MIME type with no "image/" part leaves the name unchanged.
     */
    private void setExtensionForName(String mimeType) {
        Pattern pattern = Pattern.compile("image/(\\w+)");
        Matcher matcher = pattern.matcher(mimeType);
        if(matcher.find()){
            setAssetName(getAssetName() + "." + matcher.group(1));
        }
    }

    /**
     * Matches names ending in .png, .jpg, .gif or .jpeg in any letter case, with at least one
     * character before the dot. "pic.JPG" matches; "pic" and ".png" do not.
     */
    private boolean validateImageExtension() {
        Pattern pattern = Pattern.compile("(.*/)*.+(\\.(?i)(png|jpg|gif|jpeg))$");
        Matcher matcher = pattern.matcher(getAssetName());
        return matcher.find();
    }

    /**
     * Appends an extension only when the name lacks a known image one. "pic.jpeg" stays as it is,
     * while "pic" with "image/jpeg" becomes "pic.jpeg".
     */
    private void validateAndSetExtensionForName(String mimeType) {
        if(!validateImageExtension()){
            setExtensionForName(mimeType);
        }
    }

    /**
     * Keeps only the last path segment of the asset name and adds "(n)" before the extension until
     * no file by that name exists. For example, if "pic.png" and "pic(1).png" both exist, the
     * result is "pic(2).png".
     */
    private File createLocalFileUtil(String FILES_DIR){
        File pathName;
        String fileName = new File(getAssetName()).getName();
        String name = null;
        String extension = null;
        int fileNumber = 0;
        // A name without a dot gets its counter at the end, e.g. "notes(1)".
        if(!fileName.contains(".")){
            name = fileName;
        }else {
            // Splits at the last dot, so "a.tar.gz" numbers as "a.tar(1).gz". A leading-dot name
            // such as ".cfg" has an empty base and becomes "(1).cfg".
            name = fileName.substring(0,fileName.lastIndexOf('.'));
            extension = fileName.substring(fileName.lastIndexOf('.')+1,fileName.length());
        }
        pathName = new File(FILES_DIR + File.separator + fileName);
        // Only checks for existence and creates nothing. The caller creates the returned file.
        while(pathName.exists()){
            fileNumber++;
            fileName = name+"("+fileNumber+")";
            if(extension!=null)
                fileName += "." + extension;
            pathName = new File(FILES_DIR + File.separator + fileName);
        }
        return pathName;
    }

    /**
     * Returns null for null data and on any IOException. The Uri is assigned only after the write
     * succeeds, and nothing later in the try throws IOException, so callers treat null as failure
     * and post the error notification.
     */
    private Uri createLocalFileAndDownloadAsset(byte[] data) {

        if (data == null) {
            AdobeLogger.log(Level.ERROR, TAG,"null data");
            return null;
        }

        FileOutputStream output = null;
        Uri fileuri = null;
        File file = null;

        try {
            // The target folder is a subfolder of public Downloads, named by a string resource.
            String FILES_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + getContext().getResources().getString(R.string.adobe_uxassetbrowser_download_directory);
            File path = new File(FILES_DIR);
            // mkdir also returns false when the folder already exists, so this log line does not
            // by itself mean the folder is unusable.
            if (!path.mkdir())
                AdobeLogger.log(Level.ERROR, TAG, "mkdir failed : " + path);

            // The returned path does not exist yet at this point.
            file = createLocalFileUtil(FILES_DIR);

            //create the empty file
            if (!file.createNewFile()){
                // A failure here is only logged. The FileOutputStream below creates or truncates
                // the file either way.
                AdobeLogger.log(Level.ERROR, TAG,"create new file FAIL : " + file.getPath());
            }


            // Now that we have an empty file and know what the filename will be, set the assetname
            setAssetName(file.getName());

            //write to file
            output = new FileOutputStream(FILES_DIR + File.separator + getAssetName());

            // Writes the whole array in a single call. closeQuietly in the finally block closes
            // the stream even when the write throws.
            output.write(data);
            fileuri = Uri.fromFile(file);

            //add to the media store
            ContentValues values = new ContentValues();

            // Registers the file with the media provider so that gallery apps can list it, using
            // the final deduplicated name as its title.
            values.put(MediaStore.Images.Media.TITLE, getAssetName());
            values.put(MediaStore.Images.Media.DESCRIPTION, getContext().getResources().getString(R.string.adobe_uxassetbrowser_download_description));
            // MediaStore stores DATE_ADDED in seconds, hence the division of milliseconds by 1000.
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            // The bucket id is the hash code of the lowercased file path, so the same path always
            // gives the same id.
            values.put(MediaStore.Images.Media.BUCKET_ID, file.toString().toLowerCase(Locale.US).hashCode());
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, getAssetName().toLowerCase(Locale.US));
            // DATA holds the absolute path of the file just written.
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());

            ContentResolver content = getContext().getContentResolver();
            content.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // The success text is built from a resource format string with the final file name in
            // it.
            String toastMessage = String.format(getContext().getString(R.string.adobe_uxassetbrowser_download_successful),getAssetName());
            Toast.makeText(getContext(), toastMessage, Toast.LENGTH_LONG).show();
        } catch (IOException io) {
            io.printStackTrace();
            // Besides this toast, the null return makes the caller post the error notification and
            // its own toast.
            String toastMessage = String.format(getContext().getString(R.string.adobe_uxassetbrowser_download_io_failure),getAssetName());
            Toast.makeText(getContext(), toastMessage, Toast.LENGTH_LONG).show();
        } finally {
            IOUtils.closeQuietly(output);
        }
        return fileuri;
    }

    /**
     * The cancel action asks AdobeCancelDownloadIntentService to cancel the download registered
     * under this helper's notification id. That id is also the request code, so each export has
     * a pending intent of its own.
     */
    private PendingIntent createCancelPendingIntent() {
        // The extra tells AdobeCancelDownloadIntentService which registered download to cancel.
        Intent cancelIntent = new Intent(_context, AdobeCancelDownloadIntentService.class);
        cancelIntent.putExtra(AdobeCancelDownloadIntentService.NOTIFICATION_ID_KEY, NOTIFICATION_ID);
        // FLAG_UPDATE_CURRENT lets every progress update reuse this one PendingIntent while
        // replacing its extras.
        return PendingIntent.getService(_context, NOTIFICATION_ID, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Posts the starting notification: title, a count of 1 formatted into the text plus the asset
     * name, a Cancel action and an empty progress bar out of 100.
     */
    private void createNotification(String assetName
            ) {
        NotificationManager notificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder uses the application context, while resources and services come from the
        // stored context.
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(_context.getApplicationContext())
                .setContentTitle(_context.getResources().getString(R.string.IDS_SAVE_TO_DEVICE_NOTIFICATION_TITLE))
                .setContentText(String.format(_context.getResources().getString(R.string.IDS_SAVE_TO_DEVICE_NOTIFICATION_TEXT), 1) + ":" + assetName)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setAutoCancel(true)
                .addAction(0, _context.getResources().getString(R.string.IDS_SAVE_TO_DEVICE_CANCEL_TEXT), createCancelPendingIntent());
        //noinspection ConstantConditions,Java5UnequalOp
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notifyBuilder.setSmallIcon(R.drawable.creative_cloud);
        } else {
            notifyBuilder.setSmallIcon(R.drawable.notification_screenshot_upload);
        }
        notifyBuilder.setProgress(100, 0, false);
        // The same id as every later state, so those states replace this notification in the tray.
        notificationManager.notify(NOTIFICATION_ID, notifyBuilder.build());
        notifyBuilder.setVibrate(null).setSound(null);
    }

    /**
     * Starts the download of a file asset. The name shown in the notifications comes from the
     * file, but the saved file is named from this helper's asset name.
     */
    public void exportFileAsset(AdobeAssetFile file) {

        // Runs only when assertions are enabled. Otherwise a null file causes a
        // NullPointerException below, which the catch block only prints.
        assert (file != null) : getContext().getResources().getString(R.string.adobe_uxassetbrowser_file_download_assert_exception);
        try {
            final String assetName = file.getName();
            createNotification(assetName);
            // Registering under NOTIFICATION_ID is what lets the cancel action find this download.
            AdobeUploadDownloadManager.getSharedInstance().addDownloadRequest(NOTIFICATION_ID, file);
            // The file's own type becomes the view intent type once the download completes.
            mimeType = file.getType();
            // Starts the progress throttle from now, so no progress bar appears during the first
            // second.
            startTime = System.currentTimeMillis();

            file.getData(new IAdobeGenericRequestCallback<byte[], AdobeAssetException>() {
                @Override
                public void onCancellation() {
                    NotificationManager notificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(_context.getApplicationContext())
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                            .setAutoCancel(true);
                    notifyBuilder.setContentTitle(_context.getResources().getString(R.string.IDS_SAVE_TO_DEVICE_CANCELLED_NOTIFICATION_TITLE))
                            .setContentText(String.format(_context.getResources().getString(R.string.IDS_SAVE_TO_DEVICE_CANCELLED_NOTIFICATION_TEXT), 1) + ":" + assetName);
                    //noinspection ConstantConditions,Java5UnequalOp
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        notifyBuilder.setSmallIcon(R.drawable.creative_cloud);
                    } else {
                        notifyBuilder.setSmallIcon(R.drawable.notification_screenshot_upload);
                    }
                    notificationManager.notify(NOTIFICATION_ID, notifyBuilder.build());
                    String toastMessage = String.format(getContext().getResources().getString(R.string.adobe_uxassetbrowser_download_cancelled),getAssetName());
                    Toast.makeText(getContext(), toastMessage, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCompletion(byte[] assetData) {
                    // Writes the bytes and registers them in MediaStore. A null Uri means either
                    // no data or a write failure.
                    Uri uri = createLocalFileAndDownloadAsset(assetData);

                    if (uri != null) {
                        NotificationManager notificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // The notification opens a chooser for viewing the saved file with the
                        // type stored in mimeType.
                        PendingIntent resultPendingIntent = getIntentForNotification(uri);

                        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(_context.getApplicationContext())
                                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                                .setAutoCancel(true);
                        notifyBuilder.setContentIntent(resultPendingIntent);
                        notifyBuilder.setContentTitle(_context.getResources().getString(R.string.IDS_SAVE_TO_DEVICE_COMPLETE_NOTIFICATION_TITLE))
                                .setContentText(assetName);
                        //noinspection ConstantConditions,Java5UnequalOp
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            notifyBuilder.setSmallIcon(R.drawable.creative_cloud);
                        } else {
                            notifyBuilder.setSmallIcon(R.drawable.notification_screenshot_upload);
                        }
                        notificationManager.notify(NOTIFICATION_ID, notifyBuilder.build());
                        // Removes the registration only after the final notification has replaced
                        // the progress one.
                        AdobeUploadDownloadManager.getSharedInstance().removeDownloadRequest(NOTIFICATION_ID);
                    } else {
                        // Sends the failure through the same handler as download errors, with no
                        // exception object.
                        onError(null);
                    }
                }

                @Override
                public void onError(AdobeAssetException exception) {
                    NotificationManager notificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(_context.getApplicationContext())
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                            .setAutoCancel(true);
                    notifyBuilder.setContentTitle(_context.getResources().getString(R.string.IDS_SAVE_TO_DEVICE_ERROR_NOTIFICATION_TITLE))
                            .setContentText(String.format(_context.getResources().getString(R.string.IDS_SAVE_TO_DEVICE_ERROR_NOTIFICATION_TEXT), 1) + ":" + assetName);
                    //noinspection ConstantConditions,Java5UnequalOp
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        notifyBuilder.setSmallIcon(R.drawable.creative_cloud);
                    } else {
                        notifyBuilder.setSmallIcon(R.drawable.notification_screenshot_upload);
                    }
                    notificationManager.notify(NOTIFICATION_ID, notifyBuilder.build());
                    AdobeUploadDownloadManager.getSharedInstance().removeDownloadRequest(NOTIFICATION_ID);
                    String toastMessage = String.format(getContext().getResources().getString(R.string.adobe_uxassetbrowser_download_error), getAssetName());
                    Toast.makeText(getContext(), toastMessage, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onProgress(double progress) {
                    long endTime = System.currentTimeMillis();
                    if (endTime - startTime >= 1000.0) {
                        startTime = endTime;
                        NotificationManager notificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(_context.getApplicationContext())
                                .setContentTitle(_context.getResources().getString(R.string.IDS_SAVE_TO_DEVICE_NOTIFICATION_TITLE))
                                .addAction(0, _context.getResources().getString(R.string.IDS_SAVE_TO_DEVICE_CANCEL_TEXT), createCancelPendingIntent())
                                .setContentText(assetName);
                        // The value is taken as a percent of 100, and the int cast truncates it,
                        // so 42.7 shows as 42.
                        notifyBuilder.setProgress(100, (int) progress, false);
                        //noinspection ConstantConditions,Java5UnequalOp
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            notifyBuilder.setSmallIcon(R.drawable.creative_cloud);
                        } else {
                            notifyBuilder.setSmallIcon(R.drawable.notification_screenshot_upload);
                        }
                        notificationManager.notify(NOTIFICATION_ID, notifyBuilder.build());
                    }
                }
            });
        } catch (Exception e) {
            // Only printed. The starting notification and the download registration, if already
            // made, remain as they are.
            e.printStackTrace();
        }
    }

    /**
     * Builds the intent behind the completed notification: a chooser around ACTION_VIEW for the
     * saved file.
     */
    private PendingIntent getIntentForNotification(Uri outputUri) {
        Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
        // setType alone would clear the data, so both are set together
        notificationIntent.setDataAndType(outputUri, mimeType);
        Intent chooser = Intent.createChooser(notificationIntent, null);
        // The current time, truncated to int, is the request code. Separate completions therefore
        // get separate PendingIntents, and FLAG_UPDATE_CURRENT does not merge them with earlier
        // ones.
        return PendingIntent.getActivity(_context.getApplicationContext(), (int) System.currentTimeMillis(), chooser, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Same flow as exportFileAsset, but the bytes come from the best available rendition, and
     * progress updates every 500 ms.
     */
    public void exportPhotoAsset(AdobePhotoAsset photoAsset) {

        assert (photoAsset != null) : getContext().getResources().getString(R.string.adobe_uxassetbrowser_photo_download_assert_exception);

        final String assetName = photoAsset.getName();
        createNotification(assetName);
        AdobeUploadDownloadManager.getSharedInstance().addDownloadRequest(NOTIFICATION_ID, photoAsset);
        // Fixed to "image/jpeg" for the view intent, whatever content type the photo reports.
        mimeType = "image/jpeg";
        startTime = System.currentTimeMillis();

        // The extension for the saved name comes from the photo's reported content type, not from
        // the fixed mimeType above.
        validateAndSetExtensionForName(photoAsset.getContentType());

        try {
            getRenditionForPhotoAsset(photoAsset, new IAdobeGenericRequestCallback<byte[], AdobePhotoException>() {

                @Override
                public void onCancellation() {
                    NotificationManager notificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(_context.getApplicationContext())
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                            .setAutoCancel(true);
                    notifyBuilder.setContentTitle(_context.getResources().getString(R.string.IDS_SAVE_TO_DEVICE_CANCELLED_NOTIFICATION_TITLE))
                            .setContentText(String.format(_context.getResources().getString(R.string.IDS_SAVE_TO_DEVICE_CANCELLED_NOTIFICATION_TEXT), 1) + ":" + assetName);
                    //noinspection ConstantConditions,Java5UnequalOp
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        notifyBuilder.setSmallIcon(R.drawable.creative_cloud);
                    } else {
                        notifyBuilder.setSmallIcon(R.drawable.notification_screenshot_upload);
                    }
                    notificationManager.notify(NOTIFICATION_ID, notifyBuilder.build());
                    String toastMessage = String.format(getContext().getResources().getString(R.string.adobe_uxassetbrowser_download_cancelled),getAssetName());
                    Toast.makeText(getContext(), toastMessage, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCompletion(byte[] assetData) {
                    Uri uri = createLocalFileAndDownloadAsset(assetData);

                    if (uri != null) {
                        NotificationManager notificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
                        PendingIntent resultPendingIntent = getIntentForNotification(uri);

                        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(_context.getApplicationContext())
                                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                                .setAutoCancel(true);
                        notifyBuilder.setContentIntent(resultPendingIntent);
                        // Unlike the file export, the completed text here formats the count of 1
                        // from a resource before the asset name.
                        notifyBuilder.setContentTitle(_context.getResources().getString(R.string.IDS_SAVE_TO_DEVICE_COMPLETE_NOTIFICATION_TITLE))
                                .setContentText(String.format(_context.getResources().getString(R.string.IDS_SAVE_TO_DEVICE_COMPLETE_NOTIFICATION_TEXT), 1) + ":" + assetName);
                        //noinspection ConstantConditions,Java5UnequalOp
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            notifyBuilder.setSmallIcon(R.drawable.creative_cloud);
                        } else {
                            notifyBuilder.setSmallIcon(R.drawable.notification_screenshot_upload);
                        }
                        notificationManager.notify(NOTIFICATION_ID, notifyBuilder.build());
                        AdobeUploadDownloadManager.getSharedInstance().removeDownloadRequest(NOTIFICATION_ID);
                    } else {
                        onError(null);
                    }
                }


                @Override
                public void onError(AdobePhotoException exception) {
                    NotificationManager notificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(_context.getApplicationContext())
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                            .setAutoCancel(true);
                    notifyBuilder.setContentTitle(_context.getResources().getString(R.string.IDS_SAVE_TO_DEVICE_ERROR_NOTIFICATION_TITLE))
                            .setContentText(String.format(_context.getResources().getString(R.string.IDS_SAVE_TO_DEVICE_ERROR_NOTIFICATION_TEXT), 1) + ":" + assetName);
                    //noinspection Java5UnequalOp
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        notifyBuilder.setSmallIcon(R.drawable.creative_cloud);
                    } else {
                        notifyBuilder.setSmallIcon(R.drawable.notification_screenshot_upload);
                    }
                    notificationManager.notify(NOTIFICATION_ID, notifyBuilder.build());
                    AdobeUploadDownloadManager.getSharedInstance().removeDownloadRequest(NOTIFICATION_ID);
                    String toastMessage = String.format(getContext().getResources().getString(R.string.adobe_uxassetbrowser_download_error), getAssetName());
                    Toast.makeText(getContext(), toastMessage, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onProgress(double progress) {
                    long endTime = System.currentTimeMillis();
                    // Half the file export's interval: at most one progress update per 500 ms.
                    if (endTime - startTime >= 500.0) {
                        startTime = endTime;
                        NotificationManager notificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // This progress notification sets auto-cancel but no sound, while the
                        // starting one sets both.
                        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(_context.getApplicationContext())
                                .setContentTitle(_context.getResources().getString(R.string.IDS_SAVE_TO_DEVICE_NOTIFICATION_TITLE))
                                .setContentText(assetName)
                                .setAutoCancel(true)
                                .addAction(0, _context.getResources().getString(R.string.IDS_SAVE_TO_DEVICE_CANCEL_TEXT), createCancelPendingIntent());
                        //noinspection ConstantConditions,Java5UnequalOp
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            notifyBuilder.setSmallIcon(R.drawable.creative_cloud);
                        } else {
                            notifyBuilder.setSmallIcon(R.drawable.notification_screenshot_upload);
                        }
                        notifyBuilder.setProgress(100, (int) progress, false);
                        notificationManager.notify(NOTIFICATION_ID, notifyBuilder.build());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks which file to download, gives the helper's name a matching extension, then hands off
     * to exportFileAsset, which sets the notifications and mimeType from the chosen file.
     */
    public void exportLibraryImage(AdobeAssetLibraryItemImage imageAsset) {

        assert (imageAsset != null) : getContext().getResources().getString(R.string.adobe_uxassetbrowser_library_image_download_assert_exception);

        AdobeAssetFile imageFile;

        // Shape items in this SVG type are downloaded through their rendition, and the extension
        // comes from that rendition's type. Any other item downloads its image and takes the
        // extension from its primary component type.
        if (imageAsset.getPrimaryComponentType().equals("image/vnd.adobe.shape+svg")) {
            imageFile = imageAsset.getRendition();
            validateAndSetExtensionForName(imageFile.getType());
        } else {
            imageFile = imageAsset.getImage();
            validateAndSetExtensionForName(imageAsset.getPrimaryComponentType());
        }
        exportFileAsset(imageFile);
    }
}
