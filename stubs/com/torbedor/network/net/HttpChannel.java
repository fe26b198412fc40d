/*
 * Stand-in for the host app's HTTP channel: an asynchronous GET through OkHttp, reported on
 * OkHttp's thread as event 5 with the body as a String, 6 with it as bytes, or 0 on failure.
 */
package com.torbedor.network.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpChannel {

    static final OkHttpClient CLIENT = new OkHttpClient();

    public interface OnHttpEventListener {
        void onHttpEvent(HttpChannel link, int what, Object data);
    }

    private OnHttpEventListener listener;

    public void setOnHttpEventListener(OnHttpEventListener listener) {
        this.listener = listener;
    }

    public void getUrlString(String url) {
        get(url, false);
    }

    public void getUrlByteArrayNew(String url) {
        get(url, true);
    }

    private void get(String url, boolean bytes) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onHttpEvent(this, 0, null);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onHttpEvent(HttpChannel.this, 0, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        listener.onHttpEvent(HttpChannel.this, 0, null);
                    } else if (bytes) {
                        listener.onHttpEvent(HttpChannel.this, 6, r.body().bytes());
                    } else {
                        listener.onHttpEvent(HttpChannel.this, 5, r.body().string());
                    }
                }
            }
        });
    }
}
