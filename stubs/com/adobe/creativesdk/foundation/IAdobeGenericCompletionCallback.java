// Stand-in for the Creative SDK's completion callback type.
package com.adobe.creativesdk.foundation;

public interface IAdobeGenericCompletionCallback<T> {
    void onCompletion(T result);
}
