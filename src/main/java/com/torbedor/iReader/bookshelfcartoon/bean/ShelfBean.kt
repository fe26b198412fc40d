/*
 * Holds one shelf entry, its folder books, and flags for book, selection, edit and update icon.
 */
package com.torbedor.iReader.bookshelfcartoon.bean

class ShelfBean {
    var item: ShelfItem ?= null
    var bookHolder: BookHolder ?= null
    var folderBooks: ArrayList<BookHolder> ?= null
    var mIsBook: Boolean = true
    var mSelected = false
    var mEditModel = false
    var mUpdateIcon: Boolean = false
}
