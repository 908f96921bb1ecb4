// Stand-in for Google Play services' advertising id, an ad service that is not rebuilt: it
// answers as a device without Play services does, by failing, so callers take their fallback.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("Google Play services is not available on this device");
    }

    public static class Info {
        public String getId() {
            return null;
        }
    }
}
