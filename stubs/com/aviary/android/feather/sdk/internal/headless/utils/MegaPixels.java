// Stand-in for the Aviary SDK's output sizes, in megapixels.
package com.aviary.android.feather.sdk.internal.headless.utils;

public enum MegaPixels {
    Mp5;

    public int toPixels() {
        return Integer.parseInt(name().substring(2)) * 1000000;
    }
}
