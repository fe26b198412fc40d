package com.torbedor.iReader.bookshelfcartoon

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torbedor.backend.ShelfBackend
import com.torbedor.iReader.bookshelfcartoon.fragment.BookShelfCollectFragment
import com.torbedor.iReader.bookshelfcartoon.fragment.BookShelfFragment
import com.torbedor.iReader.bookshelfcartoon.fragment.BookShelfHistoryFragment
import com.torbedor.iReader.bookshelfcartoon.model.BookShelfCollectViewModel
import com.torbedor.ireadercartoon.example.ShelfHostActivity
import com.torbedor.utils.action.ActionManager
import com.torbedor.utils.dao.BookItem
import com.torbedor.utils.dao.DBAdapter
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Shared by the tests: the backend stand-in on loopback, the example host, and the main looper. */
object ShelfTesting {

    private val hosts = ArrayList<ActivityController<*>>()

    init {
        if (System.getProperty("shelf.server").isNullOrEmpty()) {
            System.setProperty("shelf.server", ShelfBackend.start(0))
        }
    }

    fun book(id: Int, name: String, position: String?, total: Int, readTime: Long = 0) = BookItem().apply {
        mBookID = id
        mName = name
        mReadPosition = position
        mTotalChapters = total
        mReadTime = readTime
    }

    /** Signs [user] in (empty: out), puts [books] in the shelf database and shows the example host. */
    fun start(user: String = "", vararg books: BookItem): ShelfHostActivity {
        System.setProperty("shelf.user", user)
        books.forEach { DBAdapter.getInstance().insertBook(it) }
        return track(Robolectric.buildActivity(ShelfHostActivity::class.java)).setup().get()
    }

    fun <T : ActivityController<*>> track(host: T): T = host.also { hosts.add(it) }

    /** Runs the main looper, while the backend answers on other threads, until [done] holds. */
    fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    /** Runs the main looper for a while, so that answers the backend has given reach the screen. */
    fun settle() = repeat(20) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) }

    /** Lets requests in flight finish, then closes the hosts so that none hears the next test's broadcasts. */
    fun close() {
        settle()
        hosts.forEach { it.pause().stop().destroy() }
        hosts.clear()
        System.clearProperty("shelf.user")
    }

    fun shelf(host: ShelfHostActivity) = host.supportFragmentManager.fragments.first() as BookShelfFragment

    fun collect(host: ShelfHostActivity) =
        shelf(host).childFragmentManager.fragments.first { it is BookShelfCollectFragment } as BookShelfCollectFragment

    fun history(host: ShelfHostActivity) =
        shelf(host).childFragmentManager.fragments.first { it is BookShelfHistoryFragment } as BookShelfHistoryFragment

    fun model(host: ShelfHostActivity) = ViewModelProvider(collect(host)).get(BookShelfCollectViewModel::class.java)

    /** The favourites as the list holds them. */
    fun names(host: ShelfHostActivity) = model(host).mBookDatas.value!!.map { it.bookHolder!!.mBookName }

    /** The host's tab bar telling the shelf which tab is in front. */
    fun changeTab(position: Int) {
        ActionManager.sendBroadcast(Intent("action_change_tab").putExtra("change_position", position))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** What a SwipeRefreshLayout does once pulled: calls the listener that was set on it. */
    fun swipeRefresh(layout: SwipeRefreshLayout) =
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout)
                    as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** One touch gesture on [list]: down at the first y, moves through the rest, up at the last. */
    fun drag(list: RecyclerView, vararg ys: Float) {
        val time = SystemClock.uptimeMillis()
        ys.forEachIndexed { i, y ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == ys.lastIndex) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 100f, y, 0))
        }
    }

    fun click(host: ShelfHostActivity, id: Int) {
        host.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
}
