/*
 * Streams a URL's body into a local file. HTTPS connections use the app's own socket factory from
 * AppController, and plain HTTP is used otherwise. On an IOException the partial file is deleted,
 * and both streams are closed in every case.
 */
package com.ixraria.city.utilities;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class FileDownloader {

    /**
     * The directory argument is the target file itself; it is opened with FileOutputStream and
     * overwritten.
     */
    public static void downloadFile(String fileUrl, File directory) {
        InputStream is = null;
        FileOutputStream fileOutput = null;
        try {
            URL myFileUrl = new URL(fileUrl);

            URL urlCon = new URL(fileUrl);
            URLConnection connection = urlCon.openConnection();


            if(connection instanceof HttpsURLConnection){
                HttpsURLConnection con = (HttpsURLConnection)myFileUrl.openConnection();
                con.setSSLSocketFactory(AppController.createSslSocketFactory());
                con.connect();
                is = con.getInputStream();

                con.getContentLength();
            }
            else if(connection instanceof HttpURLConnection){
                HttpURLConnection con = (HttpURLConnection)myFileUrl.openConnection();
                con.connect();
                is = con.getInputStream();
                con.getContentLength();
            }

            fileOutput = new FileOutputStream(directory);
            byte[] buffer = new byte[1024*1024];
            int bufferLength = 0;
            // Copies in chunks of up to 1 MiB until read reports no more data.
            while ((bufferLength = is.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
            }

            fileOutput.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partly written file so an incomplete download is not left behind.
            directory.delete();
        } finally {
            closeQuietly(fileOutput);
            closeQuietly(is);
        }
    }

    /**
     * Ignores null, and logs rather than throws close failures, so one failed close does not skip
     * the other.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
