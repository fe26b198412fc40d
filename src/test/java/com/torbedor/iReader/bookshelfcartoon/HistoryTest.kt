/*
 * Checks the reading-history tab: paging from the first page until the foot shows there are no
 * more records, pull-to-refresh starting over, the empty view for a user without history, the
 * error view and its retry, the offline toast, and the fragment used as its own page with a back
 * arrow. The user name comes from the start helper or from the shelf.user property, and the
 * backend at shelf.server answers each user differently.
 */
package com.torbedor.iReader.bookshelfcartoon

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.click
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.drag
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.history
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.start
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.text
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.waitFor
import com.torbedor.iReader.bookshelfcartoon.bean.ReadHistoryBean
import com.torbedor.iReader.bookshelfcartoon.fragment.BookShelfHistoryFragment
import com.torbedor.iReader.bookshelfcartoon.model.BookDataRepository
import com.torbedor.ireadercartoon.bookshelf.R
import com.torbedor.ireadercartoon.example.ShelfHostActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    @After
    fun close() = ShelfTesting.close()

    private fun openHistory(user: String): ShelfHostActivity = start(user).also { click(it, R.id.tv_history) }

    private fun view(host: ShelfHostActivity, id: Int) = history(host).requireView().findViewById<View>(id)

    private fun rows(host: ShelfHostActivity) = view(host, R.id.recycler_view) as RecyclerView

    private fun row(rows: RecyclerView, position: Int) = rows.findViewHolderForAdapterPosition(position)!!.itemView

    /** Drags the list's foot up by 300 pixels at its bottom. */
    private fun dragFootUp(rows: RecyclerView) {
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        waitFor { !rows.canScrollVertically(1) }
        drag(rows, 350f, 300f, 250f, 200f, 150f, 100f, 50f, 50f)
    }

    @Test
    fun pagesFromTheFirstPageUntilNoMoreRecordsAndRefreshStartsOver() {
        val host = openHistory("alice")
        val rows = rows(host)
        // The fragment's start, the host's change_tab and the tab click each ask for the first page:
        // all three must be in before the foot is dragged, or a late one is appended to the next page.
        waitFor { ShadowLog.getLogsForTag("BookDataRepository").count { it.msg.startsWith("onHttpEvent: 历史记录") } == 3 }
        ShelfTesting.settle()
        // The first page gives 21 adapter items, and the first row's name, progress and date are
        // pinned.
        assertEquals(21, rows.adapter!!.itemCount)
        assertEquals("星海漫游 读至第1话/共20话 2025-12-06",
                listOf(R.id.tv_book_name, R.id.tv_read_progress, R.id.tv_read_time).joinToString(" ") { text(row(rows, 0), it) })
        assertEquals("读至第8话/更新至23话", text(row(rows, 1), R.id.tv_read_progress))
        row(rows, 1).performClick()
        assertEquals("102", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra("bookId"))
        dragFootUp(rows)
        // One drag at the foot loads the next page, 26 items in all. A second drag adds nothing,
        // and item 25 shows only the no-more-records text.
        waitFor { rows.adapter!!.itemCount == 26 }
        dragFootUp(rows)
        assertEquals(listOf("没有更多记录了"), texts(row(rows, 25)))
        assertEquals(26, rows.adapter!!.itemCount)
        var page: ReadHistoryBean.Body? = null
        BookDataRepository.getHistoryData(false, object : BookDataRepository.ResponseListener<ReadHistoryBean.Body> {
            override fun onResponse(data: ReadHistoryBean.Body?) {
                page = data
            }
        })
        // A next-page request made after the end returns a page whose listId is -1.
        assertEquals(-1L, page!!.page.listId)
        ShelfTesting.swipeRefresh(view(host, R.id.swipe_refresh) as SwipeRefreshLayout)
        // Refresh replaces the list with the first page again, back to 21 items.
        waitFor { rows.adapter!!.itemCount == 21 }
    }

    /**
     * Hidden views and their subtrees contribute no text.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun userWithoutHistorySeesTheEmptyViewWhichAsksForTheBookstore() {
        val host = openHistory("carol")
        waitFor { view(host, R.id.rl_empty_view).isShown }
        view(host, R.id.rl_empty_view).performClick()
        // The looper must run so the host's receiver can log the bookstore broadcast before the
        // log is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("host: open the bookstore"), ShadowLog.getLogsForTag(ShelfHostActivity.TAG).map { it.msg })
    }

    @Test
    fun failedRequestShowsTheErrorViewWhoseTapRetriesFromTheFirstPage() {
        val host = openHistory("")
        // With an empty user the request fails and the error view shows. Setting shelf.user before
        // the tap makes the retry load the first page.
        waitFor { view(host, R.id.load_active_error).isShown }
        System.setProperty("shelf.user", "alice")
        view(host, R.id.load_active_error).performClick()
        waitFor { rows(host).adapter!!.itemCount == 21 && rows(host).isShown }
    }

    @Test
    fun offlineShowsTheNetErrorToastAndTheErrorView() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the toast and the error view appear as soon as history opens,
        // without any wait.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val host = openHistory("alice")
        assertEquals("网络不给力，请检查网络", ShadowToast.getTextOfLatestToast())
        assertTrue(view(host, R.id.load_active_error).isShown)
    }

    @Test
    fun asItsOwnPageTheBackArrowFinishesTheActivity() {
        // track lets ShelfTesting.close tear down this bare activity as well.
        val activity = ShelfTesting.track(Robolectric.buildActivity(FragmentActivity::class.java)).setup().get()
        // The show_title argument makes the fragment show its own title bar with the back arrow,
        // which finishes the activity that holds it.
        val fragment = BookShelfHistoryFragment.getInstance("历史").apply { requireArguments().putBoolean("show_title", true) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertTrue(fragment.requireView().findViewById<View>(R.id.rl_title).isShown)
        fragment.requireView().findViewById<View>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
