// Stand-in for NoHttp 1.x (com.yolanda.nohttp.rest.RequestQueue): one worker thread sends the requests in order.
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestQueue {

    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "NoHttp");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Sends the request on the worker thread; onStart, then onSucceed (HTTP 200) or onFailed, then
     * onFinish are posted to the main thread with what. May be called from any thread.
     */
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(what);
            }
        });
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final String body = fetch(request);
                handler.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (body != null) {
                            listener.onSucceed(what, new Response<>((T) body));
                        } else {
                            listener.onFailed(what, new Response<T>(null));
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    /** The body of an HTTP 200 answer, null for any other answer or an IOException. */
    private static String fetch(Request<?> request) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.buildUrl()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            try {
                // Only HTTP 200 counts as success in this stub; any other code, such as 404,
                // reaches onFailed with a null body. NoHttp passes every answer the server gives
                // to onSucceed, and the listener checks the code there.
                if (connection.getResponseCode() != 200) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                return new String(out.toByteArray(), "UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
