/*
 * Runs one HTTP request on a new thread and posts its outcome to the main looper. start opens the
 * connection and posts the query as a form body unless isGet. It then reads the success or error
 * stream and calls the listener on the main thread. The public listener field must be set before
 * start, because the posted callbacks use it without a null check. Every callback passes 0 as
 * callbackId.
 */
package com.mivanix.tickets.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivanix.tickets.Custom.RequestError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request off the main thread and answers its listener on the main thread.
 */
public class RequestTask {
    public RequestListener listener;
    Context context;
    String url;
    String query;
    boolean isGet;

    public interface RequestListener {
        void onSuccess(String results, int callbackId);

        void onError(Exception ex, int callbackId);

        void onRequestError(Exception ex, int callbackId, RequestError exRE);

        void onRequestResult(String results, int callbackId, RequestError requestError);
    }

    /**
     * isGet sends the query in the URL; otherwise it is posted as a form body.
     */
    public RequestTask(Context context, String url, String query, boolean isGet) {
        this.context = context;
        this.url = url;
        this.query = query;
        this.isGet = isGet;
    }

    public void start() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                // For GET, the query is appended after a question mark, so it must already be
                // URL-encoded, as ApiHelper produces it.
                HttpURLConnection connection = (HttpURLConnection) new URL(isGet ? url + "?" + query : url).openConnection();
                // The limits are 10 seconds to connect and 20 seconds to read. Exceeding either
                // throws SocketTimeoutException, which is an IOException, so the request ends in
                // onError.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(20000);
                if (!isGet) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(query.getBytes("UTF-8"));
                    }
                }
                int code = connection.getResponseCode();
                // Any code below 400 counts as success. At 400 and above, the error stream is
                // read, and its body becomes the RequestError message.
                boolean ok = code < 400;
                String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
                RequestError error = ok ? null : new RequestError(code, body);
                // Every HTTP answer gets two callbacks in order. First comes onSuccess or
                // onRequestError, then onRequestResult with the same body and the error, which is
                // null on success.
                main.post(() -> {
                    if (ok) {
                        listener.onSuccess(body, 0);
                    } else {
                        listener.onRequestError(new IOException("HTTP " + code), 0, error);
                    }
                    listener.onRequestResult(body, 0, error);
                });
            } catch (IOException ex) {
                // An IOException while connecting, writing or reading the body reaches only
                // onError. onRequestResult is not called in that case.
                main.post(() -> listener.onError(ex, 0));
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can return null when the server sent no error body, and an empty message
        // is used then.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        in.close();
        // The body is always decoded as UTF-8, whatever charset the server declares.
        return out.toString("UTF-8");
    }
}
