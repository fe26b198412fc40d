/*
 * Turns a read position and a book's chapter total into progress text for the shelf and passes it
 * to the given setter. It is shaped as a (Boolean) -> Unit for elseLet and ignores the Boolean.
 */
package com.torbedor.iReader.bookshelfcartoon.adapter

import com.torbedor.base.APP
import com.torbedor.iReader.bookshelfcartoon.bean.BookHolder
import com.torbedor.ireadercartoon.bookshelf.R

class ProgressTextCallback(
    private val callback: (String) -> Unit,
    private val progress: IntArray,
    private val holder: BookHolder
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) = callback(
        when (progress[0]) {
            0 -> String.format(APP.getString(R.string.collect_progress_unread), holder.mTotalChapters)
            holder.mTotalChapters -> APP.getString(R.string.collect_progress_finish)
            else -> String.format(APP.getString(R.string.collect_progress), progress[0], holder.mTotalChapters)
        }
    )
}
