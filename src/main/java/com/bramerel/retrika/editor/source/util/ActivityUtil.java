package com.bramerel.retrika.editor.source.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.bramerel.retrika.editor.source.ui.MainActivity;

public class ActivityUtil {

	/**
	 * Opens the camera, which writes its photo to outputUri; the result comes back under
	 * MainActivity.ACTION_REQUEST_PHOTO.
	 */
	public static void openTakePhoto(Uri outputUri, Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		activity.startActivityForResult(intent, MainActivity.ACTION_REQUEST_PHOTO);
	}
}
