// Stand-in for a photo of the Creative Cloud storage, which can't be reached from here: its
// renditions, by size name ("2048", "fullsize", "1024", "thumbnail2x"), come from URLs.
package com.adobe.creativesdk.foundation.storage;

import java.util.Map;

public class AdobePhotoAsset {

    private final String name;
    private final String contentType;
    private final Map<String, AdobePhotoAssetRendition> renditions;
    private final AdobeStorageDownload<AdobePhotoException> download = new AdobeStorageDownload<AdobePhotoException>() {
        @Override
        AdobePhotoException error(String message) {
            return new AdobePhotoException(message);
        }
    };

    public AdobePhotoAsset(String name, String contentType, Map<String, AdobePhotoAssetRendition> renditions) {
        this.name = name;
        this.contentType = contentType;
        this.renditions = renditions;
    }

    public String getName() {
        return name;
    }

    public String getContentType() {
        return contentType;
    }

    public Map<String, AdobePhotoAssetRendition> getRenditions() {
        return renditions;
    }

    public void downloadRendition(AdobePhotoAssetRendition rendition, IAdobeGenericRequestCallback<byte[], AdobePhotoException> callback) {
        download.start(rendition.getHref(), callback);
    }

    public void cancelDownloadRequest() {
        download.cancel();
    }
}
