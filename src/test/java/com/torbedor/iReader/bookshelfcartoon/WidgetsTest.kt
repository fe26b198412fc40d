/*
 * Drives the shelf's list widgets under Robolectric with synthetic touch gestures and direct
 * calls: the pull-to-refresh list with its header and load-more foot, the dashed divider
 * decoration and the shelf container fragment. list() wraps a PullToRefreshRecyclerView in a
 * SwipeRefreshLayout and lays both out at 320 by 400 pixels, so gestures from ShelfTesting.drag
 * reach attached children. Every listener call is appended to the shared events list, which each
 * test then checks. Hosts registered with ShelfTesting.track are torn down after each test by
 * close().
 */
package com.torbedor.iReader.bookshelfcartoon

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.drag
import com.torbedor.iReader.bookshelfcartoon.fragment.BookShelfFragment1
import com.torbedor.iReader.bookshelfcartoon.view.DashedDividerDecoration
import com.torbedor.iReader.bookshelfcartoon.view.PullToRefreshRecyclerView
import com.torbedor.ireadercartoon.bookshelf.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Shared by every list a test builds, so a test with two lists can show which one fired and
     * that the other did not.
     */
    private val events = ArrayList<String>()

    /**
     * Destroys tracked hosts, such as the activity in the container test, and clears the signed-in
     * user property.
     */
    @After
    fun close() = ShelfTesting.close()

    private class Rows(private val count: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // Each row is 40 pixels high, and the divider test's expected line positions rely on this.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply { height = 40 }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        override fun getItemCount() = count
    }

    /** A list of [count] rows, laid out 320 by 400 pixels, inside a SwipeRefreshLayout. */
    private fun list(layoutManager: (View) -> RecyclerView.LayoutManager = { LinearLayoutManager(it.context) }, count: Int = 30) =
            PullToRefreshRecyclerView(context).apply {
                this.layoutManager = layoutManager(this)
                adapter = Rows(count)
                // The SwipeRefreshLayout becomes the list's parent, and swipe() and layOut read it
                // back through parent.
                SwipeRefreshLayout(context).addView(this)
                addRefreshListener(object : PullToRefreshRecyclerView.RefreshLoadListener {
                    override fun onRefresh() { events.add("refresh") }
                    override fun onLoadMore() { events.add("more") }
                })
                // The parent is laid out rather than the list, which sizes both, so rows are
                // attached before any drag.
                layOut(parent as View)
            }

    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 320, 400)
    }

    private fun swipe(list: PullToRefreshRecyclerView) = list.parent as SwipeRefreshLayout

    /**
     * Drags down 300 pixels in 60-pixel steps. The last y is given twice so that the up event
     * lands where the final move did.
     */
    private fun pull(list: RecyclerView) = drag(list, 10f, 70f, 130f, 190f, 250f, 310f, 310f)

    private fun dragFootUp(list: RecyclerView) {
        // Scrolls to the last adapter position, which is the foot, and lays out again so it is
        // attached before the upward drag from 350 to 50.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        layOut(list.parent as View)
        drag(list, 350f, 300f, 250f, 200f, 150f, 100f, 50f, 50f)
    }

    /**
     * Adapter position 0 is the header that the list places ahead of the rows.
     */
    private fun header(list: RecyclerView) = list.findViewHolderForAdapterPosition(0)!!.itemView as PullToRefreshRecyclerView.HeaderView

    @Test
    fun pullHeaderStartsOneRefreshOnlyOncePulledFullyOpen() {
        val list = list()
        val other = list()
        // This 30-pixel drag is too short to start a refresh.
        drag(list, 10f, 40f, 40f)
        assertTrue(events.isEmpty())
        pull(list)
        assertEquals(listOf("refresh"), events)
        assertEquals(100, header(list).visibleHeight)
        assertTrue(swipe(list).isRefreshing && list.isLoading)
        // Loading state belongs to each list: the second list, which shares events, stays idle.
        assertFalse(other.isLoading)
        // Pulling again while a refresh is running adds no second event.
        pull(list)
        assertEquals(1, events.size)
        list.stopRefresh()
        // The header returns through computeScroll, which the test calls itself after letting the
        // looper run for 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        list.computeScroll()
        assertFalse(swipe(list).isRefreshing || list.isLoading)
        assertEquals(0, header(list).visibleHeight)
    }

    @Test
    fun gridRowsSpanHeaderAndFootAndTheFootLoadsMoreUntilNoMoreData() {
        val list = list({ GridLayoutManager(it.context, 3) })
        val spans = (list.layoutManager as GridLayoutManager).spanSizeLookup
        // With 30 rows, the list adds a header at 0 and a foot at 31. Both span all 3 columns,
        // while ordinary rows span 1.
        assertEquals(listOf(3, 1, 1, 3), listOf(0, 1, 30, 31).map { spans.getSpanSize(it) })
        dragFootUp(list)
        assertEquals(listOf("more"), events)
        // While loading more, the swipe layout is disabled, so no refresh can start at the same
        // time.
        assertFalse(swipe(list).isEnabled)
        list.stopLoadMore()
        assertTrue(swipe(list).isEnabled && !list.isLoading)
        // After setNoMoreData, the foot drag fires nothing, and the second text inside the foot's
        // first child becomes visible.
        list.setNoMoreData()
        dragFootUp(list)
        assertEquals(1, events.size)
        val foot = list.findViewHolderForAdapterPosition(31)!!.itemView as ViewGroup
        assertEquals(View.VISIBLE, ((foot.getChildAt(0) as ViewGroup).getChildAt(1) as TextView).visibility)
        // The list is the SwipeRefreshLayout's own listener, so triggering the layout reaches
        // onRefresh even after no more data has been set.
        ShelfTesting.swipeRefresh(swipe(list))
        assertEquals(listOf("more", "refresh"), events)
    }

    @Test
    fun switchesTurnPullAndFootOffAndStopEndsOnlyWhatRuns() {
        val list = list()
        // Neither disabled gesture fires an event, which is checked below once both have been
        // tried.
        list.setEnablePullRefresh(false)
        pull(list)
        list.setEnableLoadMore(false)
        dragFootUp(list)
        assertTrue(events.isEmpty())
        list.setEnableLoadMore(true)
        dragFootUp(list)
        assertEquals(listOf("more"), events)
        // stop ends the load-more that is running, and the same call later ends a refresh.
        list.stop()
        assertTrue(swipe(list).isEnabled && !list.isLoading)
        list.setEnablePullRefresh(true)
        // Back at the top and laid out again, the header is within reach of the pull.
        list.scrollToPosition(0)
        layOut(swipe(list))
        pull(list)
        assertEquals(listOf("more", "refresh"), events)
        list.stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        list.computeScroll()
        assertEquals(0, header(list).visibleHeight)
        assertFalse(swipe(list).isRefreshing || list.isLoading)
    }

    /**
     * Returns the offsets of each attached child as left, top, right and bottom, asking the
     * decoration directly.
     */
    private fun offsets(list: RecyclerView, decoration: DashedDividerDecoration) = (0 until list.childCount).map {
        Rect().apply { decoration.getItemOffsets(this, list.getChildAt(it), list, RecyclerView.State()) }
                .run { listOf(left, top, right, bottom) }
    }

    private fun decorated(layoutManager: RecyclerView.LayoutManager, count: Int, decoration: DashedDividerDecoration) =
            RecyclerView(context).apply {
                this.layoutManager = layoutManager
                adapter = Rows(count)
                addItemDecoration(decoration)
                layOut(this)
            }

    @Test
    fun dividerInsetsGridAndLinearItems() {
        val decoration = DashedDividerDecoration()
        val grid = decorated(GridLayoutManager(context, 3), 5, decoration)
        // The default gap is 10. Grid item 0 gets it on the left only, and item 4, in row 2 and
        // column 2 of 3, gets it on top and right.
        assertEquals(listOf(10, 0, 0, 0), offsets(grid, decoration)[0])
        assertEquals(listOf(0, 10, 10, 0), offsets(grid, decoration)[4])
        val vertical = decorated(LinearLayoutManager(context), 3, decoration)
        // In a vertical list, the first item has no offset and each later one gets 10 above it. In
        // a horizontal list, the gap moves to the left side.
        assertEquals(listOf(listOf(0, 0, 0, 0), listOf(0, 10, 0, 0)), offsets(vertical, decoration).take(2))
        val horizontal = decorated(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false), 3, decoration)
        assertEquals(listOf(10, 0, 0, 0), offsets(horizontal, decoration)[1])
    }

    @Test
    fun dividerDrawsDashedLinesInTheGapsInItsColourAndWidth() {
        val decoration = DashedDividerDecoration(4, Color.RED, 6f, 3f)
        val list = decorated(LinearLayoutManager(context), 3, decoration)
        val lines = ArrayList<Pair<Float, Paint>>()
        // This Canvas records only the y and the paint of each drawLine call.
        decoration.onDraw(object : Canvas() {
            override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) {
                lines.add(startY to paint)
            }
        }, list, RecyclerView.State())
        // Rows are 40 high with a gap of 4, so they start at 0, 44 and 88. One line is drawn per
        // gap, at the bottom of rows 0 and 1, giving y values of 40 and 84.
        assertEquals(listOf(40f, 84f), lines.map { it.first })
        assertTrue(lines.all { it.second.color == Color.RED && it.second.strokeWidth == 4f && it.second.pathEffect is DashPathEffect })
    }

    @Test
    fun containerInflatesTheShelfOnceAndHandsUrlsToTheHost() {
        // Tracked so that close() destroys it after the test.
        val activity = ShelfTesting.track(Robolectric.buildActivity(FragmentActivity::class.java)).setup().get()
        val fragment = BookShelfFragment1()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertTrue(fragment.requireView().findViewById<View>(R.id.rl_title) != null)
        // A second onCreateView returns the view already made instead of inflating the layout
        // again.
        assertSame(fragment.requireView(), fragment.onCreateView(activity.layoutInflater, null, null))
        // startUrl starts an activity with the url as an extra and the bundle's entries copied in.
        fragment.startUrl("https://shelf.example/store", Bundle().apply { putString("from", "shelf") })
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("https://shelf.example/store", intent.getStringExtra("url"))
        assertEquals("shelf", intent.getStringExtra("from"))
    }
}
