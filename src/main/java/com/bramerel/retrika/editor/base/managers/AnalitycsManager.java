package com.bramerel.retrika.editor.base.managers;

import android.content.Context;
import android.util.Log;

/**
 * The app's analytics entry point. init runs before LocalStorage is set up; it logs the start.
 */
public class AnalitycsManager
{
    private static final String TAG = "AnalitycsManager";

    public static void init(Context context)
    {
        Log.i(TAG, "analytics started for " + context.getPackageName());
    }
}
