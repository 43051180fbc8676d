/*
 * Runs each request's HTTP exchange on a ThreadManager worker and posts the status and body back
 * through a Handler on the caller's looper, where request.deliver receives them. A request with a
 * postBody goes out as POST with that body. Any exception before the body is read gives code -1
 * with the exception's text as the body.
 */
package com.tencent.ysdk.shell.framework.k;

import android.os.Handler;
import android.os.Looper;

import app.thread.ThreadManager;
import com.tencent.ysdk.libware.file.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends requests over HttpURLConnection on a worker thread and hands each answer back on the
 * looper of the thread that sent it (the main looper for a thread without one).
 */
public class k {
    private static final k instance = new k();

    public static k a() {
        return instance;
    }

    public void a(final f request) {
        // The Handler is made here, on the calling thread, because inside the worker
        // Looper.myLooper() would not give the caller's looper.
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final Handler requester = new Handler(looper);
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String body;
                try {
                    String url = request.d();
                    Logger.d("SDK_HTTP", request.c() + " " + url);
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // The request gets the connection before the POST setup and body writing.
                    request.a(connection);
                    if (request.postBody != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(request.postBody);
                        }
                    }
                    try {
                        code = connection.getResponseCode();
                        // HttpURLConnection's getInputStream throws for statuses of 400 and up, so
                        // those read the error stream. For example, a 404 delivers 404 and its
                        // error body, not -1.
                        try (InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
                            body = read(in);
                        }
                    } finally {
                        // Disconnects even when reading fails; that exception then reaches the
                        // catch below and becomes -1.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    code = -1;
                    body = String.valueOf(e);
                }
                final int answerCode = code;
                final String answer = body;
                requester.post(new Runnable() {
                    @Override
                    public void run() {
                        request.deliver(answerCode, answer);
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        // getErrorStream can return null, which gives an empty body.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
