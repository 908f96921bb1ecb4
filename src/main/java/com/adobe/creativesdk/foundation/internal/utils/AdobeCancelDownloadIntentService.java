package com.adobe.creativesdk.foundation.internal.utils;

import android.app.IntentService;
import android.content.Intent;

/**
 * Started by the cancel action of a save-to-device notification: cancels the download kept
 * under that notification's id.
 */
public class AdobeCancelDownloadIntentService extends IntentService {

    public static final String NOTIFICATION_ID_KEY = "UPLOAD_DOWNLOAD_REQUEST_CANCELLATION_NOTIFICATION_ID";

    public AdobeCancelDownloadIntentService() {
        super("AdobeCancelDownloadIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.hasExtra(NOTIFICATION_ID_KEY)) {
            AdobeUploadDownloadManager.getSharedInstance().cancelDownloadRequest(intent.getIntExtra(NOTIFICATION_ID_KEY, 0));
        }
    }
}
