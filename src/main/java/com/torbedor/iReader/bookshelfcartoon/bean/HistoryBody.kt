/*
 * Holds a Page and a list of HistoryBookInfo that starts empty.
 */
package com.torbedor.iReader.bookshelfcartoon.bean

class HistoryBody {
    var page :Page? = null
    var list: MutableList<HistoryBookInfo> ?= ArrayList<HistoryBookInfo>()
}
