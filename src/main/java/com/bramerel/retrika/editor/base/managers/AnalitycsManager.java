package com.bramerel.retrika.editor.base.managers;

import android.content.Context;
import android.util.Log;

/**
 * The app's analytics entry point. init runs before LocalStorage is set up, so it only keeps the
 * application context that reports are made from.
 */
public class AnalitycsManager
{
    private static final String TAG = "AnalitycsManager";
    private static Context appContext;

    public static void init(Context context)
    {
        appContext = context.getApplicationContext();
        Log.i(TAG, "analytics started for " + appContext.getPackageName());
    }
}
