package com.bramerel.retrika.editor.base;

import android.app.Application;

/**
 * Base of the app's Application classes; subclasses run their set-up in onCreate.
 */
public class BaseApplication extends Application
{
}
