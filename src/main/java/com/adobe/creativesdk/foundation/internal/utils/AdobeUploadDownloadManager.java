package com.adobe.creativesdk.foundation.internal.utils;

import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.adobe.creativesdk.foundation.storage.AdobePhotoAsset;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the running downloads under the id of the notification that shows them, so that the
 * notification's cancel action can reach its download.
 */
public class AdobeUploadDownloadManager {

    private static final AdobeUploadDownloadManager sharedInstance = new AdobeUploadDownloadManager();
    private final Map<Integer, Object> requests = new ConcurrentHashMap<>();

    public static AdobeUploadDownloadManager getSharedInstance() {
        return sharedInstance;
    }

    /**
     * request is the AdobePhotoAsset or AdobeAssetFile being downloaded.
     */
    public void addDownloadRequest(int notificationId, Object request) {
        requests.put(notificationId, request);
    }

    public void removeDownloadRequest(int notificationId) {
        requests.remove(notificationId);
    }

    /**
     * Cancels and forgets the download kept under notificationId; an unknown id does nothing.
     */
    public void cancelDownloadRequest(int notificationId) {
        Object request = requests.remove(notificationId);
        if (request instanceof AdobePhotoAsset) {
            ((AdobePhotoAsset) request).cancelDownloadRequest();
        } else if (request instanceof AdobeAssetFile) {
            ((AdobeAssetFile) request).cancelDataRequest();
        }
    }
}
