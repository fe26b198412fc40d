/*
 * Stand-in for the host app's HTTPS channel: an asynchronous form or body POST through OkHttp with
 * the headers set, reported on OkHttp's thread as event 5 with the body, or 0 on failure.
 */
package com.torbedor.network.net;

import com.torbedor.net.OnHttpsEventListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpsChannel {

    private final OnHttpsEventListener listener;
    private final Map<String, String> headers = new HashMap<>();

    public HttpsChannel(OnHttpsEventListener listener) {
        this.listener = listener;
    }

    public void setRequestProperty(Map<String, String> headers) {
        this.headers.putAll(headers);
    }

    public void onPost(String url, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        post(url, form.build());
    }

    public void getUrlString(String url, byte[] body) {
        post(url, RequestBody.create(null, body));
    }

    private void post(String url, RequestBody body) {
        Request request;
        try {
            request = new Request.Builder().url(url).headers(Headers.of(headers)).post(body).build();
        } catch (IllegalArgumentException e) {
            listener.onHttpEvent(0, null);
            return;
        }
        HttpChannel.CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onHttpEvent(0, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    listener.onHttpEvent(r.isSuccessful() ? 5 : 0, r.isSuccessful() ? r.body().string() : null);
                }
            }
        });
    }
}
