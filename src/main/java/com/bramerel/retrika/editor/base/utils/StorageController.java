/*
 * Saves and reads one string under the FACEBOOK_PUBLISHED key in the private "myPrefs"
 * SharedPreferences file.
 */
package com.bramerel.retrika.editor.base.utils;

import android.app.Activity;
import android.content.SharedPreferences;

public class StorageController
{
    private static final String FACEBOOK_PUBLISHED = "FACEBOOK_PUBLISHED";

    public static void setFaceBookPublished(String value, Activity ctx)
    {
        SharedPreferences myPrefs = ctx.getSharedPreferences("myPrefs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = myPrefs.edit();
        editor.putString(FACEBOOK_PUBLISHED, value);
        // commit writes to disk synchronously before returning, so a following
        // getFaceBookPublished sees the new value.
        editor.commit();
    }

    public static String getFaceBookPublished(Activity ctx)
    {
        SharedPreferences myPrefs = ctx.getSharedPreferences("myPrefs", Activity.MODE_PRIVATE);
        // Returns the empty string when nothing has been saved under this key.
        String publishedValue = myPrefs.getString(FACEBOOK_PUBLISHED, "");
        return publishedValue;
    }
}
