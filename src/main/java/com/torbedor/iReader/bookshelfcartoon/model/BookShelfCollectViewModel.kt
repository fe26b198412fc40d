/*
 * Builds the bookshelf list that mBookDatas publishes, and handles edit mode, selection, deletion,
 * opening a comic, and cloud backup and restore. getLocalData reads every book from the database,
 * newest read first, and turns each one into a ShelfBean. The first call asks for remote chapter
 * counts, which UpdateIconCallback stores in chapterCounts. A book's update badge is set only from
 * what chapterCounts holds when getLocalData runs, so counts that arrive later show up only on a
 * later call. edit, selectAll, onItemClick and delete keep selectedCount equal to the number of
 * selected items.
 */
package com.torbedor.iReader.bookshelfcartoon.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.vellelor.iReaderFree.mine.BooleanElse
import com.vellelor.iReaderFree.mine.BooleanElse.ElseNoop
import com.torbedor.iReader.bookshelfcartoon.bean.BookHolder
import com.torbedor.iReader.bookshelfcartoon.bean.CloudSyncInfoBean
import com.torbedor.iReader.bookshelfcartoon.bean.ShelfBean
import com.torbedor.iReader.bookshelfcartoon.util.BookShelfUploader
import com.torbedor.iReader.bookshelfcartoon.util.ElseLetResult
import com.torbedor.ireadercartoon.bookshelf.R
import com.torbedor.utils.LOG
import com.torbedor.utils.ToastUtil
import com.torbedor.utils.Util
import com.torbedor.utils.dao.BookItem
import com.torbedor.utils.dao.DBAdapter

class BookShelfCollectViewModel : ViewModel() {

    private val tag = "BookShelfCollectViewModel"

    /**
     * delete compares this count against zero to decide whether anything is selected, so every
     * method that changes mSelected must change this count too.
     */
    private var selectedCount = 0

    val mBookDatas = MutableLiveData<MutableList<ShelfBean>>()

    /**
     * <bookID, chapterCounts>
     * */
    internal val chapterCounts = HashMap<Int, Int>()

    fun getLocalData() {
        val localBooks = ArrayList<ShelfBean>()
        val allBooks = DBAdapter.getInstance().queryALLBook()
        // ReadTimeComparator puts the most recently read book first. A list of zero or one book
        // needs no sort.
        if (allBooks.size > 1) {
            allBooks.sortWith(ReadTimeComparator())
        }

        val stringBuilder = StringBuilder()

        for (i in allBooks.indices) {
            val bookItem = allBooks[i]
            // Book IDs are gathered only while chapterCounts is empty, which means before
            // UpdateIconCallback has run. The comma is left off after the last index, so books 7,
            // 9 and 12 give "7,9,12".
            chapterCounts.apply {
                if (isEmpty()) {
                    stringBuilder.append(bookItem.mBookID)
                    if (i < allBooks.size - 1)
                        stringBuilder.append(",")
                }
            }

            val shelfBean = ShelfBean()
            val bookHolder = BookHolder()
            bookHolder.apply {
                mReadPosition = bookItem.mReadPosition
                mBookName = bookItem.mName
                mBookId = bookItem.mBookID
                mAuthor = bookItem.mAuthor
                mTotalChapters = bookItem.mTotalChapters
                mBookOverStatus = bookItem.mBookOverStatus
            }
            shelfBean.bookHolder = bookHolder

            // A book gets the badge when its remote count is larger than its stored total. For
            // example, a remote count of 30 against a stored 28 sets mUpdateIcon. A book with no
            // entry in the map reads as 0, so it never gets the badge.
            chapterCounts.apply {
                if (isNotEmpty()) {
                    shelfBean.bookHolder?.let { bookHolder ->
                        val chapCount = get(bookHolder.mBookId) ?: 0
                        shelfBean.mUpdateIcon = chapCount > bookHolder.mTotalChapters
                    }
                }
            }
            localBooks.add(shelfBean)
        }
        val bookIds = stringBuilder.toString()
        // The request is sent on every call, even after chapterCounts has been filled.
        BookDataRepository.getUpdateIcon(bookIds, UpdateIconCallback(this))
        // LiveData.setValue must run on the main thread, so getLocalData must be called there.
        mBookDatas.value = localBooks
    }

    fun downloadSyncDataInner(listener: BookDataRepository.ResponseListener<CloudSyncInfoBean>) {
        // The wrapper delivers the response through runOnUiThread on the current activity, so the
        // listener can update the UI.
        BookDataRepository.downloadSyncData(UiThreadResponseCallback(listener))
    }


    fun getCloudData(cloudInfoBean: CloudSyncInfoBean, mergeShelf: Boolean) {
        // If the info has no body, nothing is downloaded and no callback fires.
        cloudInfoBean.body ?: return
        BookDataRepository.downloadFile(cloudInfoBean.body!!, ShelfSyncCallback(this, mergeShelf))
    }

    /**
     * [position]点击的 index
     * [editStatus]是否为编辑模式
     * */
    fun edit(editStatus: Boolean, position: Int) {
        // After this call, only the tapped index is selected. A position outside the list selects
        // nothing and leaves the count at 0.
        selectedCount = 0
        mBookDatas.value?.let {
            for (i in 0 until it.size) {
                it[i].mEditModel = editStatus
                it[i].mSelected = position == i
                if (it[i].mSelected) {
                    selectedCount++
                }
            }
            // The items were changed in place, so setting the same list again is what notifies
            // observers.
            mBookDatas.value = it
        }
    }

    fun selectAll(selectStatus: Boolean) {
        mBookDatas.value?.let {
            for (i in 0 until it.size) {
                it[i].mSelected = selectStatus
            }
            // The count follows the list size because every item now has the same state.
            selectedCount = if (selectStatus) it.size else 0
            mBookDatas.value = it
        }
    }

    fun delete() {
        LOG.D(tag, "select count : $selectedCount")
        if (selectedCount <= 0) {

            ToastUtil.showShort(R.string.delete_book_tip)
            return
        }

        // The count can be reset before the loop because every selected item is removed below.
        selectedCount = 0

        val localData = mBookDatas.value ?: return

        // Removing through the iterator lets items be dropped while the list is being walked. Each
        // removed book is also deleted from the database by its ID. A bean with no bookHolder is
        // removed from the list only.
        localData.iterator().let {
            while (it.hasNext()) {
                val shelfBean = it.next()
                if (shelfBean.mSelected) {
                    it.remove()
                    shelfBean.bookHolder?.apply {
                        DBAdapter.getInstance().deleteBookByBookId(mBookId)
                    }
                    LOG.D(tag, "删除： ${shelfBean.bookHolder?.mBookName}")
                }
            }
            mBookDatas.value = localData
        }
    }

    /**
     * [position]当前item 的 index
     * [shelfItem] 当前item 实体
     * */
    fun onItemClick(position: Int, shelfItem: ShelfBean) {

        val editModel = shelfItem.mEditModel
        // 编辑模式下只更新选中状态，否则交给 elseLet 打开漫画
        val result: ElseLetResult = if (editModel) {
            // The tapped item's current mSelected is copied into the list entry at position. The
            // count goes up by one if the item is selected and down by one if not.
            mBookDatas.value?.let {
                it[position].mSelected = shelfItem.mSelected
                when (shelfItem.mSelected) {
                    true -> selectedCount++
                    else -> selectedCount--
                }
            }
            ElseNoop(editModel)
        } else {
            BooleanElse(editModel)
        }
        // OpenCartoonLambda also removes the book's chapterCounts entry before it opens the comic.
        result.elseLet(OpenCartoonLambda(shelfItem, this))

    }

    fun backUpBookShelf() {
        val bookDatas = mBookDatas.value ?: return

        if (bookDatas.isNotEmpty()) {
            // The whole ShelfBean list is written out, including the edit and selection flags. It
            // is then encrypted with Util.encrypt before upload. An empty shelf is never uploaded.
            val jsonInfo = JSON.toJSONString(this.mBookDatas.value)
            BookShelfUploader.upload(Util.encrypt(jsonInfo))
        }
    }


    /**
     * Copies the six holder fields into a new database row. It returns null for a bean with no
     * bookHolder.
     */
    internal fun toBookItem(bean: ShelfBean): BookItem? {
        val bookHolder = bean.bookHolder ?: return null
        val item = BookItem()
        item.apply {
            mBookID = bookHolder.mBookId
            mAuthor = bookHolder.mAuthor
            mName = bookHolder.mBookName
            mReadPosition = bookHolder.mReadPosition
            mTotalChapters = bookHolder.mTotalChapters
            mBookOverStatus = bookHolder.mBookOverStatus
        }
        return item
    }

}
