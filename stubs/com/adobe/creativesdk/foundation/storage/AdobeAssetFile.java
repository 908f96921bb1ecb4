// Stand-in for a file of the Creative Cloud storage, which can't be reached from here: its data
// comes from a URL.
package com.adobe.creativesdk.foundation.storage;

import java.net.URL;

public class AdobeAssetFile {

    private final String name;
    private final String type;
    private final URL href;
    private final AdobeStorageDownload<AdobeAssetException> download = new AdobeStorageDownload<AdobeAssetException>() {
        @Override
        AdobeAssetException error(String message) {
            return new AdobeAssetException(message);
        }
    };

    public AdobeAssetFile(String name, String type, URL href) {
        this.name = name;
        this.type = type;
        this.href = href;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void getData(IAdobeGenericRequestCallback<byte[], AdobeAssetException> callback) {
        download.start(href, callback);
    }

    public void cancelDataRequest() {
        download.cancel();
    }
}
