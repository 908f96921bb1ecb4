/*
 * A fragment with no content, used as the menu's placeholder page.
 */
package com.bramerel.retrika.editor.source.SlidingDrawer;

import android.support.v4.app.Fragment;

public class EmptyFragment extends Fragment {
}
