package com.adobe.creativesdk.foundation.internal.utils;

/**
 * Base of the SDK's checked errors.
 */
public class AdobeCSDKException extends Exception {

    public AdobeCSDKException(String message) {
        super(message);
    }
}
