/*
 * Runs when a shelf item is opened outside edit mode, and acts only on items marked mIsBook.
 * Because the book's count is removed, the next getLocalData reads it as 0 and clears its badge.
 */
package com.torbedor.iReader.bookshelfcartoon.model

import com.torbedor.iReader.bookshelfcartoon.bean.ShelfBean
import com.torbedor.ireadercartoon.plugin.PluginRely

class OpenCartoonLambda(private val shelfItem : ShelfBean,private val viewModel: BookShelfCollectViewModel) : (Boolean) -> Unit{
    override fun invoke(p1: Boolean) {
        if (shelfItem.mIsBook) {
            val bookId = shelfItem.bookHolder?.mBookId ?: return
            // 打开前清除该书的更新角标记录
            if (viewModel.chapterCounts.containsKey(bookId)) {
                viewModel.chapterCounts.remove(bookId)
            }
            PluginRely.openCartoon(bookId.toString())
        }
    }

}
