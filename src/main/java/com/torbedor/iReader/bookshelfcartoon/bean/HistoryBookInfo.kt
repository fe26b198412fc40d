/*
 * Holds one history entry; numeric fields default to -1, except the book ID, which defaults to 0.
 */
package com.torbedor.iReader.bookshelfcartoon.bean

class HistoryBookInfo {

    var mBookId: Int ?= 0//书籍ID
    var mPic : String ?= null
    var mBookName : String ?= null
    var mHeadPic: String ?= null
    var mChapterId : Int ?= -1
    var mChapterCount: Int?= -1
    var mUpdateTime: Int?= -1
}
