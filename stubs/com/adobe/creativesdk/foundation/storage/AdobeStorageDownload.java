// Part of the Creative SDK storage stand-ins: reads an asset's bytes from its URL (a file, or the
// catalogue server stand-in) on a worker thread and reports to the callback on the main thread.
// A cancel that comes before the result is delivered turns it into onCancellation.
package com.adobe.creativesdk.foundation.storage;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

abstract class AdobeStorageDownload<E> {

    private volatile boolean cancelled;

    abstract E error(String message);

    void cancel() {
        cancelled = true;
    }

    void start(final URL url, final IAdobeGenericRequestCallback<byte[], E> callback) {
        cancelled = false;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable result;
                try {
                    URLConnection connection = url.openConnection();
                    final int length = connection.getContentLength();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        int count;
                        while (!cancelled && (count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                            final double progress = length > 0 ? 100.0 * out.size() / length : 0;
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(progress);
                                }
                            });
                        }
                    }
                    final byte[] data = out.toByteArray();
                    result = new Runnable() {
                        @Override
                        public void run() {
                            if (cancelled) {
                                callback.onCancellation();
                            } else {
                                callback.onCompletion(data);
                            }
                        }
                    };
                } catch (final Exception e) {
                    result = new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(error(url + ": " + e));
                        }
                    };
                }
                main.post(result);
            }
        }).start();
    }
}
