/*
 * Static helpers that show, hide or toggle the soft keyboard through InputMethodManager.
 * attachSoftKeyboard shows it when a given view gains focus, hideSoftKeyboard hides it for an edit
 * text's window or the focused view's window, and toggleSoftKeyboard flips its current state.
 */
package com.adobe.creativesdk.foundation.applibrary.internal;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

/** 
	@exclude
*/
public class KeyboardUtil {

    private final static String TAG = KeyboardUtil.class.getName();

    public static void attachSoftKeyboard(final Activity activity, View view) {
        try {
            // This replaces any focus listener already on the view. The show call is posted to the
            // view's queue, so it runs after the focus change has been handled rather than inside
            // the callback; losing focus does nothing.
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(final View v, final boolean hasFocus) {
                    v.post(new Runnable() {
                        public void run() {
                            if(hasFocus) {
                                InputMethodManager imm = (InputMethodManager) activity
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                // SHOW_IMPLICIT asks for the keyboard as an implicit request
                                // rather than one the user made directly.
                                imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);

                            }
                        }
                    });
                }
            });
            // When focus moves to the view, the listener above fires and the keyboard appears
            // without a tap.
            view.requestFocus();
        } catch (Exception e) {
            AdobeLogger.log(Level.ERROR, TAG, "Exception while showing keyboard: " + e.getMessage());
        }
    }

    public static void hideSoftKeyboard(Activity activity,EditText editText) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            IBinder windowToken = null;
            if(editText != null)
                windowToken = editText.getWindowToken();
            // Without a window token from the edit text, fall back to the activity's current focus.
            if (windowToken == null && activity.getCurrentFocus() != null)
                windowToken = activity.getCurrentFocus().getWindowToken();

        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED; if neither
        // source gave a token, null is passed, and any exception is only logged.
        inputManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            AdobeLogger.log(Level.ERROR, TAG, "Exception while closing keyboard: " + e.getMessage());
        }
    }

    public static void toggleSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Unlike the other two helpers, this has no try/catch, so exceptions reach the caller; the
        // flags 0, 0 use the default show and hide behavior.
        inputMethodManager.toggleSoftInput(0, 0);
    }
}
