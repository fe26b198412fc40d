/*
 * Receives the result of the asynchronous shelf upload and only logs it: a fixed failure message
 * on network error, or the full response body text.
 */
package com.torbedor.iReader.bookshelfcartoon.util;

import com.torbedor.utils.LOG;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class UploadCallback implements Callback{

    @Override
    public final void onFailure(Call call, IOException e) {
        LOG.D("TAG_TEST", "onFailure: 备份失败");
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        LOG.D("TAG_TEST", "onResponse: " + (response.body() == null? "null" :response.body().string()));
    }
}
