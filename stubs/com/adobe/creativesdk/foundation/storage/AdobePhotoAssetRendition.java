// Stand-in for a rendition of a Creative Cloud photo: one size of the photo, at a URL.
package com.adobe.creativesdk.foundation.storage;

import java.net.URL;

public class AdobePhotoAssetRendition {

    private final URL href;

    public AdobePhotoAssetRendition(URL href) {
        this.href = href;
    }

    URL getHref() {
        return href;
    }
}
