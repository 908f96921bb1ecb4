/*
 * Performs a blocking HTTP download of a URL into a given file, returning that file on success and
 * null otherwise. The caller's AsyncTask is polled for cancellation between reads, and a cancelled
 * download has its file deleted before null is returned.
 */
package com.adobe.creativesdk.foundation.applibrary.internal;

import android.os.AsyncTask;

import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/** 
	@exclude
*/
public class DownloadUtil {
    private static final String T = DownloadUtil.class.getSimpleName();
    /**
     * Returns null for a null url or file, for a response code other than 200, for any exception
     * while connecting or copying, and on cancellation. task must not be null, since isCancelled
     * is called on it.
     */
    public static File downloadFile(final URL url ,File outputFile, AsyncTask task)
    {
        if(url == null || outputFile == null)
        {
            AdobeLogger.log(Level.ERROR, T,"invalid args.");
            return null;
        }

        AdobeLogger.log(Level.DEBUG, T,"json url " + url.toString());
        HttpURLConnection httpURLConnection = null;
        InputStream input = null;
        OutputStream output = null;

        try{
            AdobeLogger.log(Level.DEBUG, T,"open connection");
            httpURLConnection = (HttpURLConnection) url.openConnection();
            AdobeLogger.log(Level.DEBUG, T,"connect...");
            httpURLConnection.connect();
            // Returning here still passes through finally, which disconnects.
            if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                AdobeLogger.log(Level.ERROR, T, "Server returned HTTP " + httpURLConnection.getResponseCode()
                        + " " + httpURLConnection.getResponseMessage());
                return null;
            }

        // download the file
            input =  httpURLConnection.getInputStream();
            output = new BufferedOutputStream(new FileOutputStream(outputFile),8192);

            // Copies in 8192-byte chunks and checks cancellation before each read, so a cancelled
            // task stops after at most one more chunk.
            final byte data[] = new byte[8192];
            int count;
            while (!task.isCancelled() && (count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            return null;
        }
        finally {
            // Closing the buffered output flushes its last partial chunk to the file, and it
            // happens before the cancellation check below, so the file is closed before any
            // delete.
            IOUtils.closeQuietly(output);
            IOUtils.closeQuietly(input);
            if (null != httpURLConnection)
                httpURLConnection.disconnect();

        }

        // A cancelled task gives null even when the file could not be deleted; the failed delete
        // is only logged.
        if(task.isCancelled())
        {
            AdobeLogger.log(Level.ERROR, T,"task was cancelled.");
            boolean status = outputFile.delete();
            if(status == false) {
                AdobeLogger.log(Level.ERROR, T,"o/p file deletion FAILed.");
            }
            outputFile = null; // return null on cancellation
        }
        else{
            AdobeLogger.log(Level.DEBUG, T,"json file " + outputFile.getPath());
        }
        return outputFile;
    }
}
