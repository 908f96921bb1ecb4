// Stand-in for the Creative SDK storage's photo error.
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

public class AdobePhotoException extends AdobeCSDKException {
    public AdobePhotoException(String message) {
        super(message);
    }
}
