/*
 * Sorts books by mReadTime, newest first, by swapping the arguments. A read time of 500 sorts
 * before 300.
 */
package com.torbedor.iReader.bookshelfcartoon.model

import com.torbedor.utils.dao.BookItem

class ReadTimeComparator : Comparator<BookItem> {

    override fun compare(o1: BookItem, o2: BookItem): Int {
        return compareValues(o2.mReadTime, o1.mReadTime)
    }

}
