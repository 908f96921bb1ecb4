/*
 * Callback for a request: a result string on success, or onError.
 */
package com.bramerel.retrika.editor.base.utils;

public interface RequestListener
{
    void onResponce(String result);
    void onError();
}
