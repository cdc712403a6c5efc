// Plain stand-in for the ArcGIS Runtime: sends a GET request with the parameters in the query
// string and returns the response body.
package com.esri.core.internal.io.handler;

import com.esri.core.io.UserCredentials;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class RequestHandler {

    public static byte[] requestBytes(String url, Map<String, String> params, UserCredentials credentials)
            throws Exception {
        StringBuilder sb = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(separator).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                separator = '&';
            }
        }
        // The credentials argument is ignored in this stub, whereas the ArcGIS Runtime handler
        // uses it to reach secured services.
        HttpURLConnection connection = (HttpURLConnection) new URL(sb.toString()).openConnection();
        InputStream input = connection.getInputStream();
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1)
                output.write(buffer, 0, len);
            return output.toByteArray();
        } finally {
            input.close();
            connection.disconnect();
        }
    }
}
