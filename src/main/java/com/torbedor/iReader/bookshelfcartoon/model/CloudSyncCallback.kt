/*
 * Turns the cloud sync info HTTP event into a CloudSyncInfoBean for the listener. An event of 0
 * reports failure with code 1001 and a null body. An event of 5 parses the string data as JSON. A
 * null parse result or a parse exception is also reported as code 1001. Any other event code, or
 * data that is null or not a String, produces no callback at all.
 */
package com.torbedor.iReader.bookshelfcartoon.model

import com.alibaba.fastjson.JSONObject
import com.torbedor.iReader.bookshelfcartoon.bean.CloudSyncInfoBean
import com.torbedor.net.OnHttpsEventListener
import com.torbedor.utils.LOG

class CloudSyncCallback(private val listener: BookDataRepository.ResponseListener<CloudSyncInfoBean>) : OnHttpsEventListener {

    override fun onHttpEvent(what: Int, data: Any?) {
        // This log runs for every event, failed ones included.
        LOG.D("BookDataRepository", "getCloudData: 请求成功 -》 $data")
        when (what) {
            0 -> {
                LOG.E("BookDataRepository", "getCloudData: 请求失败:")
                val errorCloudInfoBean = CloudSyncInfoBean()
                errorCloudInfoBean.code = 1001
                errorCloudInfoBean.msg = "云同步信息接口失败"
                errorCloudInfoBean.body = null
                listener.onResponse(errorCloudInfoBean)
            }
            5 -> {
                LOG.D("BookDataRepository", "getCloudData: 请求成功 -》 $data")
                data ?: return
                if (data is String) {
                    try {
                        val cloudSyncInfoBean = JSONObject.parseObject(data, CloudSyncInfoBean::class.java)
                        val listBean = cloudSyncInfoBean
                                ?: CloudSyncInfoBean().apply {
                                    code = 1001
                                    msg = "数据解析错误"
                                    body = null
                                }
                        listener.onResponse(listBean)
                    } catch (e: Exception) {
                        LOG.E("BookDataRepository", "downloadSyncData: 数据解析异常")
                        val errorCloudInfoBean = CloudSyncInfoBean()
                        errorCloudInfoBean.code = 1001
                        errorCloudInfoBean.msg = "云同步信息接口数据解析失败"
                        errorCloudInfoBean.body = null
                        listener.onResponse(errorCloudInfoBean)
                    }
                }
            }
        }
    }
}
