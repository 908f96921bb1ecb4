/*
 * Answers with one in-memory SQLite table whose columns carry the MediaStore.Images.Media names,
 * so ContentValues keyed by those constants insert directly. insert and call return
 * EXTERNAL_CONTENT_URI ending in the new row id, and query and openFile narrow to that id when
 * given such a Uri. update and delete apply their selection to the whole table, whatever the Uri.
 */
package com.bramerel.retrika.editor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The host's media store under Robolectric: the image rows of MediaStore.Images, kept in an
 * in-memory SQLite table; every content://media Uri reaches this one table, and a Uri ending in
 * a row's id reaches that row alone, whose file openFile opens. Its scan_file call adds the row
 * of a file, as the media scanner does.
 */
public class HostMediaStore extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // _id INTEGER PRIMARY KEY makes _id the SQLite rowid, so the value db.insert returns is
        // the row's _id.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, title TEXT,"
                + " description TEXT, date_added INTEGER, bucket_id INTEGER, bucket_display_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String id = uri.getLastPathSegment();
        if (TextUtils.isDigitsOnly(id)) {
            selection = DatabaseUtils.concatenateWhere(selection, MediaStore.Images.Media._ID + "=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{id});
        }
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // openFileHelper queries this Uri for its _data column through query above and opens that
        // path; it needs exactly one matching row, else it throws FileNotFoundException.
        return openFileHelper(uri, mode);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values));
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        File file = new File(arg);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        // File times are in milliseconds and date_added is in seconds, so 5500 ms becomes 5.
        values.put(MediaStore.Images.Media.DATE_ADDED, file.lastModified() / 1000);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
        return out;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("images", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/image";
    }
}
