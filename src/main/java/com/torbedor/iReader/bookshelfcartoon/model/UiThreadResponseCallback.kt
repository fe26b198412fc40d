/*
 * Forwards the response unchanged on the current activity's UI thread. The wrapped listener can
 * then set LiveData and update views.
 */
package com.torbedor.iReader.bookshelfcartoon.model

import com.torbedor.base.APP
import com.torbedor.iReader.bookshelfcartoon.bean.CloudSyncInfoBean

class UiThreadResponseCallback(private val callback: BookDataRepository.ResponseListener<CloudSyncInfoBean>) : BookDataRepository.ResponseListener<CloudSyncInfoBean> {

    override fun onResponse(body: CloudSyncInfoBean?) {

        APP.getCurrActivity().runOnUiThread {
            callback.onResponse(body)
        }
    }
}
