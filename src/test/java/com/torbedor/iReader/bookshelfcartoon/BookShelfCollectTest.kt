/*
 * Drives the favourites shelf inside ShelfHostActivity through the ShelfTesting helpers. Each test
 * starts the host with a user name and seeded books, then clicks, long-presses or broadcasts tab
 * changes, and checks the grid rows, the flags on the view model's book list, the database, toasts
 * and the host's log lines. The @After hook closes whatever start opened, so state does not leak
 * from one test to the next.
 */
package com.torbedor.iReader.bookshelfcartoon

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.book
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.changeTab
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.click
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.collect
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.model
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.names
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.settle
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.start
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.text
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.waitFor
import com.torbedor.iReader.bookshelfcartoon.view.DashedDividerDecoration
import com.torbedor.ireadercartoon.bookshelf.R
import com.torbedor.ireadercartoon.example.ShelfHostActivity
import com.torbedor.utils.dao.DBAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BookShelfCollectTest {

    @After
    fun close() = ShelfTesting.close()

    /**
     * The grid lives in the favourites fragment's own view, not in the activity's.
     */
    private fun list(host: ShelfHostActivity) = collect(host).requireView().findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * This throws unless the row at that position is bound, which is why some waits also check
     * findViewHolderForAdapterPosition.
     */
    private fun item(host: ShelfHostActivity, position: Int) = list(host).findViewHolderForAdapterPosition(position)!!.itemView

    private fun shown(host: ShelfHostActivity, id: Int) = host.findViewById<View>(id).isShown

    /**
     * Counts the log lines ShelfHostActivity writes each time its receiver gets the bookstore
     * broadcast.
     */
    private fun bookstoreRequests() = ShadowLog.getLogsForTag(ShelfHostActivity.TAG).count { it.msg == "host: open the bookstore" }

    @Test
    fun listsBooksNewestFirstThreeToARowWithProgressAndAPlusTile() {
        // The rows come out in descending order of the fifth argument: 103, 101, 105, 999, 102.
        // Their progress texts are pinned one by one: a position marker of 3 with 26 chapters
        // shows 3/26, 20 of 20 shows as read to the end, a null marker shows unread, book 999 with
        // 0 chapters shows only the marker's number, and an empty marker shows 1/23.
        val host = start("", book(101, "星海漫游", "$##20-1##$", 20, 3), book(103, "剑来长安", "$##3-1##$", 26, 4),
                book(105, "猫咪日记", null, 32, 2), book(999, "本地漫画", "$##7-1##$", 0, 1), book(102, "山海奇谭", "", 23, 0))
        assertEquals(3, (list(host).layoutManager as GridLayoutManager).spanCount)
        assertTrue(list(host).getItemDecorationAt(0) is DashedDividerDecoration)
        val shown = (0 until 5).map { text(item(host, it), R.id.tv_book_name) + " " + text(item(host, it), R.id.tv_read_count) }
        assertEquals(listOf("剑来长安 3/26话", "星海漫游 已读完", "猫咪日记 未读/共32话", "本地漫画 7话", "山海奇谭 1/23话"), shown)
        // Rows 0 to 2 share one top edge and row 3 starts lower, which is what three columns mean
        // for five books.
        assertEquals(item(host, 0).top, item(host, 2).top)
        assertTrue(item(host, 3).top > item(host, 2).top)
        // The plus tile follows the books, here at position 5, showing its plus image and no book
        // name.
        val plus = item(host, 5)
        assertTrue(plus.findViewById<View>(R.id.iv_plus).isShown && !plus.findViewById<View>(R.id.tv_book_name).isShown)
    }

    @Test
    fun emptyShelfAndPlusTileAskTheHostForTheBookstore() {
        val host = start("")
        assertTrue(shown(host, R.id.rl_empty_view) && !shown(host, R.id.recycler_view))
        click(host, R.id.tv_go_bookstore)
        assertEquals(1, bookstoreRequests())
        DBAdapter.getInstance().insertBook(book(101, "星海漫游", null, 20))
        changeTab(0)
        // Inserting into the database alone changes nothing on screen. The change_tab broadcast
        // reloads the list, giving two items: the book and the plus tile.
        waitFor { list(host).adapter!!.itemCount == 2 && list(host).findViewHolderForAdapterPosition(1) != null }
        item(host, 1).performClick()
        waitFor { bookstoreRequests() == 2 }
    }

    @Test
    fun badgeShowsOnceTheServerCountsMoreChaptersAndOpeningTheBookDropsIt() {
        // Once the server's chapter counts are in, a change_tab reload sets the badge. Only book
        // 103 ends up flagged, which the assertion below pins as true, false, false.
        val host = start("", book(103, "剑来长安", null, 20, 2), book(101, "星海漫游", null, 20, 1), book(998, "无名", null, 5, 0))
        waitFor { model(host).chapterCounts.size > 1 }
        changeTab(0)
        waitFor { model(host).mBookDatas.value!![0].mUpdateIcon }
        assertEquals(listOf(true, false, false), model(host).mBookDatas.value!!.map { it.mUpdateIcon })
        waitFor { item(host, 0).findViewById<View>(R.id.iv_update_icon).isShown }
        assertTrue(!item(host, 1).findViewById<View>(R.id.iv_update_icon).isShown)
        item(host, 0).performClick()
        // Opening a book starts an activity whose bookId extra is the book's id as a string; the
        // next reload clears that book's badge.
        assertEquals("103", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra("bookId"))
        changeTab(0)
        waitFor { !model(host).mBookDatas.value!![0].mUpdateIcon }
    }

    @Test
    fun editButtonTogglesEditModeAndSelectingEveryBookByHandSelectsAll() {
        val host = start("", book(101, "星海漫游", null, 20, 2), book(103, "剑来长安", null, 26, 1))
        click(host, R.id.tv_edit)
        assertTrue(shown(host, R.id.rl_edit))
        assertEquals("完成", text(host.window.decorView, R.id.tv_edit))
        // Edit mode hides the plus tile (two items here, three after leaving), shows a checkbox on
        // each row and dims each cover with a colour filter.
        assertEquals(2, list(host).adapter!!.itemCount)
        assertTrue(item(host, 0).findViewById<View>(R.id.checkbox).isShown)
        assertNotNull(item(host, 0).findViewById<ImageView>(R.id.iv_book_cover).colorFilter)
        item(host, 0).performClick()
        item(host, 1).performClick()
        // Selecting every book by hand flips the check-all label, and deselecting one flips it
        // back.
        assertEquals("取消全选", text(host.window.decorView, R.id.tv_check_all))
        item(host, 1).performClick()
        assertEquals("全选", text(host.window.decorView, R.id.tv_check_all))
        assertEquals(listOf(true, false), model(host).mBookDatas.value!!.map { it.mSelected })
        click(host, R.id.tv_edit)
        assertTrue(!shown(host, R.id.rl_edit) && list(host).adapter!!.itemCount == 3)
        assertEquals("编辑", text(host.window.decorView, R.id.tv_edit))
        assertNull(item(host, 0).findViewById<ImageView>(R.id.iv_book_cover).colorFilter)
    }

    @Test
    fun longPressSelectsTheBookThenSelectAllAndDeleteWithAndWithoutSelection() {
        val host = start("", book(101, "星海漫游", null, 20, 3), book(103, "剑来长安", null, 26, 2), book(105, "猫咪日记", null, 32, 1))
        // A long press enters edit mode and selects only the pressed book.
        item(host, 1).performLongClick()
        waitFor { shown(host, R.id.rl_edit) }
        assertEquals(listOf(false, true, false), model(host).mBookDatas.value!!.map { it.mSelected })
        click(host, R.id.rl_select_all)
        assertEquals("取消全选", text(host.window.decorView, R.id.tv_check_all))
        assertEquals(listOf(true, true, true), model(host).mBookDatas.value!!.map { it.mSelected })
        click(host, R.id.rl_select_all)
        assertEquals("全选", text(host.window.decorView, R.id.tv_check_all))
        click(host, R.id.rl_delete)
        // Deleting with nothing selected only shows a toast and keeps all three books.
        assertEquals("请先选择要删除的书籍", ShadowToast.getTextOfLatestToast())
        assertEquals(3, names(host).size)
        item(host, 0).performClick()
        click(host, R.id.rl_delete)
        assertEquals(listOf("剑来长安", "猫咪日记"), names(host))
        assertEquals(listOf(103, 105), DBAdapter.getInstance().queryALLBook().map { it.mBookID })
        // Deleting some of the books keeps edit mode on.
        assertTrue(shown(host, R.id.rl_edit))
    }

    @Test
    fun thePlusTileBackAfterEditingShowsNoBadgeOrOverlayAndHasNoLongPress() {
        val host = start("", book(103, "剑来长安", null, 20, 3), book(101, "星海漫游", null, 20, 2), book(105, "猫咪日记", null, 20, 1))
        waitFor { model(host).chapterCounts.size > 1 }
        changeTab(0)
        waitFor { model(host).mBookDatas.value!!.count { it.mUpdateIcon } == 2 && item(host, 0).findViewById<View>(R.id.iv_update_icon).isShown }
        click(host, R.id.tv_edit)
        item(host, 1).performClick()
        click(host, R.id.rl_delete)
        click(host, R.id.tv_edit)
        // Before the delete, position 2 held a book. This checks that the plus tile now there
        // carries neither a badge nor a dimmed cover, and that a long press on it does not enter
        // edit mode.
        val plus = item(host, 2)
        assertTrue(plus.findViewById<View>(R.id.iv_plus).isShown && !plus.findViewById<View>(R.id.iv_update_icon).isShown)
        assertNull(plus.findViewById<ImageView>(R.id.iv_book_cover).colorFilter)
        plus.performLongClick()
        settle()
        assertTrue(!shown(host, R.id.rl_edit))
        assertEquals("编辑", text(host.window.decorView, R.id.tv_edit))
    }

    @Test
    fun deletingTheLastBookLeavesEditModeAndEditingAnEmptyShelfShowsATip() {
        val host = start("", book(101, "星海漫游", null, 20))
        click(host, R.id.tv_edit)
        click(host, R.id.rl_select_all)
        click(host, R.id.rl_delete)
        // Deleting the last book shows the empty view and leaves edit mode, and the database is
        // empty afterwards.
        assertTrue(shown(host, R.id.rl_empty_view) && !shown(host, R.id.rl_edit))
        assertEquals("编辑", text(host.window.decorView, R.id.tv_edit))
        assertTrue(DBAdapter.getInstance().queryALLBook().isEmpty())
        click(host, R.id.tv_edit)
        assertEquals("书架还没有书籍", ShadowToast.getTextOfLatestToast())
    }
}
