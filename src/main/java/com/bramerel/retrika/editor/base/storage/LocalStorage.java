package com.bramerel.retrika.editor.base.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store of the app, kept in its own preferences file. init must run first.
 */
public class LocalStorage
{
    private static final String PREFS_NAME = "LocalStorage";
    private static final String UDID_TO_SAVE = "UDID_TO_SAVE";
    private static SharedPreferences prefs;

    public static void init(Context context)
    {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns an empty string when no id has been saved yet.
     */
    public static String getUDIDToSave()
    {
        return prefs.getString(UDID_TO_SAVE, "");
    }

    public static void saveUDIDToSave(String udid)
    {
        prefs.edit().putString(UDID_TO_SAVE, udid).commit();
    }
}
