/*
 * Tracks whether a configuration change has occurred through a static flag. The system sets it in
 * onConfigurationChanged, and it is cleared only when a caller invokes resetIsConfigChanged.
 */
package com.bramerel.retrika.editor.source;

import android.content.res.Configuration;

import com.bramerel.retrika.editor.base.BaseApplication;

public class MainApplication extends BaseApplication
{
    /**
     * Static and process-wide, so every reader sees the same flag until someone resets it.
     */
    public static boolean IS_CONFIG_CHAGED = false;

    public static void resetIsConfigChanged()
    {
        IS_CONFIG_CHAGED = false;
    }

    public static boolean isConfigChanged()
    {
        return IS_CONFIG_CHAGED;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        IS_CONFIG_CHAGED = true;
    }
}
