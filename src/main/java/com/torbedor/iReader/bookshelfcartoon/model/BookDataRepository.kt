/*
 * Sends the bookshelf network requests: cloud-sync metadata, the synced shelf file, paged reading
 * history and update badges. Results come back through ResponseListener. History paging keeps a
 * cursor in lastIds, which is shared by all callers because the repository is a singleton.
 * Refreshing resets the cursor, and each successful page replaces it with the server's listId.
 */
package com.torbedor.iReader.bookshelfcartoon.model

import com.alibaba.fastjson.JSON
import com.vellelor.iReaderFree.mine.BooleanElse
import com.torbedor.base.APP
import com.torbedor.iReader.bookshelfcartoon.bean.CloudSyncInfoBean
import com.torbedor.iReader.bookshelfcartoon.bean.ReadHistoryBean
import com.torbedor.iReader.bookshelfcartoon.bean.ShelfBean
import com.torbedor.iReader.bookshelfcartoon.bean.UpdateIconBean
import com.torbedor.login.open.ZYLoginUtil
import com.torbedor.login.open.utils.ZYAuxiliaryUtils
import com.torbedor.network.URL
import com.torbedor.network.net.HttpChannel
import com.torbedor.network.net.HttpsChannel
import com.torbedor.utils.LOG
import com.torbedor.utils.Util
import com.torbedor.utils.ZYUrlParamUtil
import com.torbedor.utils.Zip
import java.nio.charset.Charset

/**
 * @desc 数据请求类
 */
object BookDataRepository {

    /**
     * Paging cursor keyed by endpoint path. "0" means start from the first page and "-1" means no
     * more pages; any other value is the listId from the server's last page.
     */
    private val lastIds = HashMap<String, String>()

    /**
     * Posts the p1 parameter map plus the visitor id as usr; the response is parsed by
     * CloudSyncCallback.
     */
    fun downloadSyncData(responseListener: ResponseListener<CloudSyncInfoBean>) {
        val url = URL.URL_BASE_PHP + "/taiji_cloud/open/bookcase/downloadData"
        val httpsChannel = HttpsChannel(CloudSyncCallback(responseListener))
        val params = ZYAuxiliaryUtils.buildParamsMap(ZYUrlParamUtil.getP1()).also {
            it["usr"] = ZYLoginUtil.getVisitorId()
        }
        // The signed headers are built after usr is added, so that value is part of what
        // getSignHeader receives; parameters added after this line would not be.
        val headers = ZYUrlParamUtil.getSignHeader("/taiji_cloud/open/bookcase/downloadData", null, params, true)
        headers.put("Content-Type", "application/x-www-form-urlencoded")
        LOG.D("BookDataRepository", "appid: ${headers.get("X-AppId")}")
        //设置请求头
        httpsChannel.setRequestProperty(headers)


        httpsChannel.onPost(url, params)
    }

    /**
     * 下载同步的书架数据
     */
    fun downloadFile(fileUrl: String, responseListener: ResponseListener<MutableList<ShelfBean>>) {
        val httpChannel = HttpChannel()
        // Event code 0 means the request failed and 6 means a byte body arrived. A failure is
        // reported as an empty list, not null.
        httpChannel.setOnHttpEventListener { link, what, data ->
            when (what) {
                // request failed
                0 -> {
                    LOG.E("BookDataRepository", "downloadFile: 同步失败请求失败:")
                    responseListener.onResponse(mutableListOf<ShelfBean>())
                }
                // binary response
                6 -> {
                    LOG.D("BookDataRepository", "downloadFile: 请求成功 -》 $data")
                    if (data is ByteArray) {
                        // The body is gunzipped, decoded as UTF-8, passed through Util.encrypt and
                        // then parsed as a JSON array of ShelfBean.
                        val unZip = Zip.unGZip(data)
                        val result = unZip?.let {
                            val json = Util.encrypt(String(it, Charset.forName("UTF-8")))
                            json?.let {
                                JSON.parseArray(it, ShelfBean::class.java)
                            }
                        }
                        LOG.D("BookDataRepository", "同步书籍结果: $result")
                        // Data that does not unzip, or decodes to no list, is reported like a
                        // failure.
                        responseListener.onResponse(result ?: mutableListOf())
                    }
                }
            }
        }
        httpChannel.getUrlByteArrayNew(fileUrl)
    }


    /**
     * 请求历史记录
     * @param isRefresh true 刷新  false 加载更多
     */
    fun getHistoryData(isRefresh: Boolean, responseListener: ResponseListener<ReadHistoryBean.Body>) {
        val requestUrl = URL.URL_BASE_PHP + "/usercenter/cartoon/read/list"
        // A refresh resets the cursor to "0", so an earlier "-1" end marker cannot block it.
        if (isRefresh) {
            lastIds["/usercenter/cartoon/read/list"] = "0"
        }

        // When the cursor is "-1", no request is sent. A body with listId -1 is returned at once
        // on the caller's thread.
        if (lastIds.containsKey("/usercenter/cartoon/read/list") && "-1" == lastIds["/usercenter/cartoon/read/list"]) {
            LOG.D("BookDataRepository", "getHistoryData: 没有更多数据了")
            responseListener.onResponse(ReadHistoryBean.Body().apply {
                page = ReadHistoryBean.Body.Page().apply {
                    listId = -1
                }
            })
        } else {
            val httpChannel = HttpChannel()
            httpChannel.setOnHttpEventListener { link, what, data ->
                LOG.D("BookDataRepository", "onHttpEvent: 历史记录  code: $what - o: $data")
                when (what) {
                    // request failed
                    0 -> {
                        // Failures are delivered as null on the current activity's UI thread.
                        APP.getCurrActivity().runOnUiThread {
                            responseListener.onResponse(null)
                        }
                    }

                    // string response
                    5 -> {
                        if (data is String) {
                            val parseObject = JSON.parseObject(data, ReadHistoryBean::class.java)
                            // A page is accepted only when code is 0 and the body is present. Its
                            // listId becomes the next cursor: listId 57 stores "57", so the next
                            // load-more sends last_id=57, and -1 stores "-1", so the next
                            // load-more ends early.
                            if (null != parseObject && parseObject.code == 0 && null != parseObject.body) {
                                val lastId = parseObject.body.page.listId?.toString() ?: ""
                                lastIds["/usercenter/cartoon/read/list"] = lastId
                                APP.runOnUiThread {
                                    responseListener.onResponse(parseObject.body)
                                }
                                // The early return keeps the null fallback below from also firing
                                // after a successful page.
                                return@setOnHttpEventListener
                            }
                        }
                        APP.getCurrActivity().runOnUiThread {
                            responseListener.onResponse(null)
                        }
                    }
                }
            }
            val params = HashMap<String, String>()
            // With no stored cursor, as on a load-more before any refresh, the first page is asked
            // for.
            params["last_id"] = lastIds["/usercenter/cartoon/read/list"]
                    ?: "0"
            params["size"] = "20"
            params["usr"] = ZYLoginUtil.getUserName()

            // Signing comes after last_id, size and usr are set, so the map it receives already
            // holds all three.
            ZYUrlParamUtil.addSignParam(params)

            val stringBuilder = StringBuilder()
            // Each parameter is joined as "&key=value" after the URL from appendURLParam, in
            // HashMap iteration order.
            params.forEach {
                stringBuilder.append("&${it.key}=${it.value}")
            }

            httpChannel.getUrlString(URL.appendURLParam(requestUrl) + stringBuilder.toString())
        }
    }


    /**
     * 获取角标信息
     */
    fun getUpdateIcon(bookIds: String, responseListener: ResponseListener<UpdateIconBean.Body>) {
        val url = URL.URL_BASE_PHP + "/zyboot/bookstore/bookupdate"
        // The whole callback runs on the UI thread, so the listener is always called there,
        // including on a parse failure.
        val httpsChannel = HttpsChannel { what, data ->
            LOG.D("BookDataRepository", "获取更新角标: code: $what  -- data: $data")
            APP.runOnUiThread {
                when (what) {
                    // request failed
                    0 -> {
                        responseListener.onResponse(null)
                    }

                    // string response
                    5 -> {
                        if (data is String) {
                            try {
                                val bookUpdateBean = JSON.parseObject(data, UpdateIconBean::class.java)
                                bookUpdateBean?.apply {
                                    // Badge data counts as present only with code 0, a body and a
                                    // non-empty reader list.
                                    val isExist = code == 0 && body != null && null != body.reader && body.reader.isNotEmpty()
                                    // the else branch only runs when there is no badge data
                                    val elseResult = if (isExist) {
                                        responseListener.onResponse(body)
                                        BooleanElse.ElseNoop(true)
                                    } else {
                                        BooleanElse(false)
                                    }
                                    elseResult.elseLet(NullResponseLambda(responseListener))
                                } ?: kotlin.run {
                                    responseListener.onResponse(null)
                                }

                            } catch (e: Exception) {
                                LOG.E("BookDataRepository", "更新角标数据解析失败: ${e.message}")
                                responseListener.onResponse(null)
                            }
                        }
                    }
                }

            }
        }

        // The book ids are sent as the UTF-8 bytes of the string.
        httpsChannel.getUrlString(URL.appendURLParam(url), bookIds.toByteArray())
    }


    /**
     * Callback for repository results. History and badge requests pass null on failure or when
     * there is no data, while downloadFile passes an empty list instead.
     */
    interface ResponseListener<T> {
        fun onResponse(data: T?)
    }
}
