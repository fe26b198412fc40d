/*
 * Applies a downloaded shelf on the current activity's UI thread. In replace mode, it deletes the
 * database row of every local book, publishes the downloaded list, and inserts each downloaded
 * book. In merge mode, it keeps the local list and appends only downloaded books whose IDs are not
 * already on it. Each appended book is also inserted into the database. The list is then set again
 * so that observers are notified.
 */
package com.torbedor.iReader.bookshelfcartoon.model

import com.torbedor.base.APP
import com.torbedor.iReader.bookshelfcartoon.bean.ShelfBean
import com.torbedor.utils.dao.DBAdapter

class ShelfSyncCallback(private val viewModel: BookShelfCollectViewModel, private val merge: Boolean) : BookDataRepository.ResponseListener<MutableList<ShelfBean>> {

    override fun onResponse(list: MutableList<ShelfBean>?) {
        APP.getCurrActivity().runOnUiThread {
            // A failed or unreadable download arrives empty, and a backup is never empty, so an
            // empty list is not applied: in replace mode it would delete the whole shelf.
            if (list.isNullOrEmpty()) return@runOnUiThread
            applyShelfChanges(viewModel, list, merge)
        }
    }

    private fun applyShelfChanges(viewModel: BookShelfCollectViewModel, newShelf: MutableList<ShelfBean>,
                                  mergeShelf: Boolean) {
        if (mergeShelf.not()) {
            // 用云端书架替换本地书架
            viewModel.mBookDatas.value?.let {
                // Books with no bookHolder get no row from toBookItem, so nothing is deleted for
                // them.
                for (i in 0 until it.size) {
                    val bookItem = viewModel.toBookItem(it[i])
                    bookItem?.let {
                        DBAdapter.getInstance().deleteBookByBookId(it.mBookID)
                    }
                }
            }
            viewModel.mBookDatas.value = newShelf
            // A downloaded bean with no bookHolder gives toBookItem a null result, and that null
            // is passed to insertBook.
            newShelf.forEach { DBAdapter.getInstance().insertBook(viewModel.toBookItem(it)) }
        } else {
            // 只追加本地书架中没有的书
            val localBookIds = HashMap<Int, ShelfBean>()
            viewModel.mBookDatas.value?.let {
                for (i in 0 until it.size) {
                    it[i].bookHolder?.let {
                        localBookIds[it.mBookId] = viewModel.mBookDatas.value?.get(i)!!
                    }
                }
            }
            // If no local list has been published, the merge adds nothing.
            viewModel.mBookDatas.value?.apply {
                newShelf.let {
                    for (i in 0 until it.size) {
                        val bookHolder = it[i].bookHolder
                        bookHolder?.let {
                            if (localBookIds.containsKey(it.mBookId).not()) {
                                val shelfBean = newShelf[i]
                                add(shelfBean)
                                DBAdapter.getInstance().insertBook(viewModel.toBookItem(shelfBean))
                            }
                        }
                    }
                }
            }
            // The list was changed in place, so setting the same value again is what notifies
            // observers.
            viewModel.mBookDatas.value = viewModel.mBookDatas.value
        }
    }
}
