/*
 * Builds file paths for the app: the Context overload puts the folder in app external storage when
 * mounted, otherwise in internal files, and creates it. deletePhoto deletes the file at a URI
 * string's path.
 */
package com.bramerel.retrika.editor.source.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class FileUtils {

	public static File buildFile(Context context, String fileFolder, String fileName) throws IOException {
		File file = buildFolder(context, fileFolder);
		// mkdirs returns false when the folder already exists, so isDirectory accepts an existing
		// one.
		if (!file.mkdirs() && !file.isDirectory()) {
			throw new IOException("Failure create/open [" + file + "]");
		}
		return new File(file, fileName);
	}

	public static File buildFile(String fileFolder, String fileName) throws IOException {

		return new File(fileFolder, fileName);
	}

	private static File buildFolder(Context context, String folder) {
		File file;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			file = context.getExternalFilesDir(null);
		} else {
			file = context.getFilesDir();
		}
		return new File(file, folder);
	}

	public static void deletePhoto(String stringUri) throws URISyntaxException {
		// A malformed string throws URISyntaxException before anything is deleted.
		URI uri = new URI(stringUri);
		String path = uri.getPath();
		File photo = new File(path);
		photo.delete();
	}
}
