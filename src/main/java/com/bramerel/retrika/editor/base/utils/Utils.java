/*
 * Measures the display for an activity: getScreenWidth fills a fresh DisplayMetrics from the
 * activity's default display and returns its width in pixels.
 */
package com.bramerel.retrika.editor.base.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class Utils
{
    private final Activity activity;

    public Utils(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Width of the display in pixels.
     */
    public int getScreenWidth()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
