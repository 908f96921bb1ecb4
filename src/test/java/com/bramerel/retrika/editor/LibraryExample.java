package com.bramerel.retrika.editor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
    @Test
    public void run() {
    }
}
