/*
 * Sends one POST with an empty body to a URL and reads the whole reply into a string.
 * ResourceDownloadTask uses it to fetch a category's catalogue response.
 */
package com.apps.cartoonnew.caricature;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /**
     * Milliseconds, used for both the connect and the read timeout, so a stalled server fails the
     * call after about 15 s at either stage.
     */
    static final int TIMEOUT = 15000;

    /**
     * POSTs to url (its query carries the values) and returns the response body. Returns null
     * when the request fails or the status is not 2xx.
     */
    public static String postRequest(Context context, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Opening and closing the output stream sends the empty POST body; getResponseCode
            // then waits for the reply.
            connection.getOutputStream().close();
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = connection.getInputStream();
            // The body is gathered in 4096-byte chunks until read returns -1, then decoded as
            // UTF-8 in one step, so a multi-byte character split across two chunks still decodes
            // correctly.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.d("HttpUtils", "postRequest failed: " + e.getMessage());
            return null;
        } finally {
            // The connection stays null when the URL cannot be opened; otherwise it is released on
            // every path, the early non-2xx return included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
