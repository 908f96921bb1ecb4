// Stand-in for an image of a Creative Cloud library: the image file and, for a shape, its SVG
// rendition.
package com.adobe.creativesdk.foundation.storage;

public class AdobeAssetLibraryItemImage {

    private final String name;
    private final String primaryComponentType;
    private final AdobeAssetFile image;
    private final AdobeAssetFile rendition;

    public AdobeAssetLibraryItemImage(String name, String primaryComponentType, AdobeAssetFile image, AdobeAssetFile rendition) {
        this.name = name;
        this.primaryComponentType = primaryComponentType;
        this.image = image;
        this.rendition = rendition;
    }

    public String getName() {
        return name;
    }

    public String getPrimaryComponentType() {
        return primaryComponentType;
    }

    public AdobeAssetFile getImage() {
        return image;
    }

    public AdobeAssetFile getRendition() {
        return rendition;
    }
}
