/*
 * Runs one HTTP or HTTPS request described by a RequestConfig and turns it into an HttpResponse.
 * fetch allows a single use, request picks the connection type from the URL scheme and applies any
 * timeout, executeRequest sets headers, sends the body and collects the status and text, and
 * readBody drains the success or error stream. The connection is disconnected whether
 * executeRequest returns or throws.
 */
package com.valdanor.http;

import android.text.TextUtils;

import com.valdanor.http2.HttpFetcher;
import com.valdanor.util.IoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpUrlFetcher implements HttpFetcher {
    private final RequestConfig config;
    /**
     * Set once under the instance lock by fetch; a second fetch on the same instance throws
     * instead of sending again.
     */
    private boolean executed = false;

    HttpUrlFetcher(RequestConfig config) {
        this.config = config;
    }

    private HttpResponse executeRequest(HttpURLConnection connection) throws IOException {
        HttpResponse response = null;
        try {
            response = new HttpResponse();
            configure(connection);
            connection.setRequestMethod(config.getMethod());
            // Only non-GET methods enable output; the method is compared ignoring case, so "get"
            // and "Get" also count as GET.
            if (!"GET".equalsIgnoreCase(config.getMethod())) {
                connection.setDoInput(true);
                connection.setDoOutput(true);
            }
            connection.connect();
            // The body is written only when present, so a POST with a null body sends no bytes.
            if (!"get".equalsIgnoreCase(config.getMethod()) && config.getBody() != null) {
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(config.getBody());
                outputStream.flush();
                IoUtils.close(outputStream);
            }
            response.setStatusCode(connection.getResponseCode());
            response.setMessage(connection.getResponseMessage());
            response.setResult(readBody(connection));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }


    private void configure(URLConnection connection) {
        // 2000 ms unless the caller gave a timeout (set before this runs); reads wait as long.
        if (connection.getConnectTimeout() == 0) connection.setConnectTimeout(2000);
        connection.setReadTimeout(connection.getConnectTimeout());
        Map<String, String> headers = config.getHeaders();
        // Headers are added, not replaced, so a name already present gains a second value;
        // Content-Type below is set outright and overrides any header of that name.
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        if (!TextUtils.isEmpty(config.getContentType())) {
            connection.setRequestProperty("Content-Type", config.getContentType());
        }
    }

    private HttpResponse request(int timeoutMillis) throws IOException {
        try {
            URL url = new URL(config.getUrl());
            String protocol = url.getProtocol();
            if ("http".equals(protocol)) {
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                // -1 keeps the configure default; any other value, including 0, is set here, and
                // configure then turns 0 into 2000 ms. Example: fetch(5000) gives 5000 ms for both
                // connect and read.
                if (timeoutMillis != -1) {
                    c.setConnectTimeout(timeoutMillis);
                }
                return executeRequest(c);
            } else if ("https".equals(protocol)) {
                HttpsURLConnection c = (HttpsURLConnection) url.openConnection();
                if (timeoutMillis != -1) {
                    c.setConnectTimeout(timeoutMillis);
                }
                return executeRequest(c);
            } else {
                // Only http and https are handled; a file or ftp URL fails here before any
                // connection opens.
                throw new MalformedURLException("unknown protocol: " + protocol);
            }
        } catch (IOException e) {
            // Every IOException, including the MalformedURLException above, leaves as a plain
            // IOException carrying only the message.
            throw new IOException(e.getMessage());
        }
    }

    private String readBody(HttpURLConnection connection) throws IOException {
        InputStream inputStream = null;
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Only status 200 reads the normal stream; every other code, including other 2xx
            // codes, reads the error stream, which may be null and then yields an empty string.
            if (connection.getResponseCode() == 200) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }
            if (inputStream == null) {
                return stringBuilder.toString();
            }
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            // readLine drops line terminators, so a multi-line body comes back joined with no
            // separators, e.g. "a\nb" becomes "ab".
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } finally {
            IoUtils.close(inputStream);
            IoUtils.close(reader);
        }
        return stringBuilder.toString();
    }

    @Override
    public HttpResponse fetch(int timeoutMillis) throws IOException {
        synchronized (this) {
            // Checking and setting under one lock means two threads calling fetch at once cannot
            // both pass; the request itself runs outside the lock.
            if (executed)
                throw new IllegalStateException("Already Executed");
            executed = true;
        }
        return request(timeoutMillis);
    }
}
