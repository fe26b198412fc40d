/*
 * Checks the shelf's two tabs in ShelfHostActivity: which title is selected, shown by a bold
 * typeface and a larger text size; how switching tabs ends edit mode and reloads the favourites;
 * and how the change_tab broadcast is handled. Each test closes through ShelfTesting after it
 * runs.
 */
package com.torbedor.iReader.bookshelfcartoon

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.book
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.changeTab
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.click
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.history
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.names
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.start
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.waitFor
import com.torbedor.iReader.bookshelfcartoon.view.PullToRefreshRecyclerView
import com.torbedor.ireadercartoon.bookshelf.R
import com.torbedor.ireadercartoon.example.ShelfHostActivity
import com.torbedor.utils.dao.DBAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BookShelfFragmentTest {

    @After
    fun close() = ShelfTesting.close()

    private fun title(host: ShelfHostActivity, id: Int) = host.findViewById<TextView>(id)

    private fun selected(host: ShelfHostActivity, id: Int) = title(host, id).typeface?.style == Typeface.BOLD

    @Test
    fun showsTabsWithFavouritesSelected() {
        val host = start()
        assertEquals("收藏", title(host, R.id.tv_collect).text)
        assertEquals("历史", title(host, R.id.tv_history).text)
        assertTrue(selected(host, R.id.tv_collect) && !selected(host, R.id.tv_history))
        assertTrue(title(host, R.id.tv_collect).textSize > title(host, R.id.tv_history).textSize)
        assertTrue(title(host, R.id.tv_edit).isShown)
        assertEquals("编辑", title(host, R.id.tv_edit).text)
    }

    @Test
    fun switchingTabsRestylesTitlesRefreshesTheTabAndEndsEditMode() {
        // Switching to history ends edit mode and hides the edit button. Switching back to
        // favourites reloads from the database, so book 103, inserted meanwhile, appears first.
        val host = start("bob", book(101, "星海漫游", null, 20, 1))
        click(host, R.id.tv_edit)
        click(host, R.id.tv_history)
        assertTrue(selected(host, R.id.tv_history) && !selected(host, R.id.tv_collect))
        assertFalse(title(host, R.id.tv_edit).isShown || host.findViewById<View>(R.id.rl_edit).isShown)
        val rows = history(host).requireView().findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)
        // For the user bob, the history list settles at four adapter items.
        waitFor { rows.adapter!!.itemCount == 4 }
        DBAdapter.getInstance().insertBook(book(103, "剑来长安", null, 26, 2))
        click(host, R.id.tv_collect)
        assertTrue(selected(host, R.id.tv_collect) && title(host, R.id.tv_edit).isShown)
        assertEquals(listOf("剑来长安", "星海漫游"), names(host))
    }

    @Test
    fun changeTabBroadcastRefreshesOutsideEditModeAndOtherwiseLeavesEditMode() {
        val host = start("", book(101, "星海漫游", null, 20, 1))
        DBAdapter.getInstance().insertBook(book(103, "剑来长安", null, 26, 2))
        // Outside edit mode, change_tab 0 reloads the list and picks up the newly inserted book.
        changeTab(0)
        assertEquals(listOf("剑来长安", "星海漫游"), names(host))
        click(host, R.id.tv_edit)
        DBAdapter.getInstance().insertBook(book(105, "猫咪日记", null, 32, 3))
        // In edit mode, change_tab 0 does not reload, so book 105 stays off the list; change_tab 1
        // then leaves edit mode.
        changeTab(0)
        assertEquals(2, names(host).size)
        changeTab(1)
        assertFalse(host.findViewById<View>(R.id.rl_edit).isShown)
        assertEquals("编辑", title(host, R.id.tv_edit).text)
    }

    @Test
    fun stopsListeningOnceDestroyed() {
        // After close destroys the host, a change_tab broadcast must reach nothing; the test
        // passes as long as no exception is thrown.
        val host = start("", book(101, "星海漫游", null, 20))
        click(host, R.id.tv_edit)
        ShelfTesting.close()
        changeTab(1)
    }
}
