package com.torbedor.iReader.bookshelfcartoon.bean

/**
 * Server response for the cloud shelf: code 0 carries, as body, the URL of the synced shelf file.
 */
class CloudSyncInfoBean {
    var code: Int = 0
    var msg: String? = null
    var body: String? = null
}
