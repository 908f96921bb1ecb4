// Stand-in for the Creative SDK's error callback type.
package com.adobe.creativesdk.foundation;

public interface IAdobeGenericErrorCallback<E> {
    void onError(E error);
}
