/*
 * Sends a blocking form POST with HttpURLConnection and returns the reply body as UTF-8 text. It
 * returns null on a non-200 status or any exception. The network I/O runs on the calling thread,
 * so this must not be called on Android's main thread.
 */
package com.minobex.trafficpolicemanager.util.common;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class HttpUtil {
    /**
     * 同步POST表单，返回应答内容，失败返回null
     */
    public static String getJsonByPost(List<BasicNameValuePair> params, String url, Context context) {
        try {
            StringBuilder body = new StringBuilder();
            for (BasicNameValuePair pair : params) {
                // Pairs are joined as name=value with &, each part URL-encoded in UTF-8. For
                // example, name "a b" and value "x&y" give a+b=x%26y.
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, yields null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) bytes.write(buf, 0, n);
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            // Encoding, connection and read failures all end here as null, so callers can't tell
            // them apart from a non-200 reply.
            return null;
        }
    }
}
