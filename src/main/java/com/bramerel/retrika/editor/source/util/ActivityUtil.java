package com.bramerel.retrika.editor.source.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class ActivityUtil {

	public static final int REQUEST_TAKE_PHOTO = 101;

	/**
	 * Opens the camera, which writes its photo to outputUri; the result comes back under 101.
	 */
	public static void openTakePhoto(Uri outputUri, Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}
}
