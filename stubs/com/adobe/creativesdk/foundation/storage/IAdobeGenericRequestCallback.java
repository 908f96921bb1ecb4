// Stand-in for the Creative SDK storage's request callback: progress, then one of completion,
// cancellation or error.
package com.adobe.creativesdk.foundation.storage;

public interface IAdobeGenericRequestCallback<T, E> {
    void onCompletion(T result);

    void onCancellation();

    void onError(E error);

    void onProgress(double progress);
}
