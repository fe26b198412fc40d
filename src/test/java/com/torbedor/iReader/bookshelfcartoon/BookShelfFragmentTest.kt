package com.torbedor.iReader.bookshelfcartoon

import android.graphics.Typeface
import android.widget.TextView
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.start
import com.torbedor.ireadercartoon.bookshelf.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BookShelfFragmentTest {

    @After
    fun close() = ShelfTesting.close()

    @Test
    fun showsTabsWithFavouritesSelected() {
        val host = start()
        val collect = host.findViewById<TextView>(R.id.tv_collect)
        val history = host.findViewById<TextView>(R.id.tv_history)
        assertEquals("收藏", collect.text)
        assertEquals("历史", history.text)
        assertTrue(collect.textSize > history.textSize && collect.typeface.style == Typeface.BOLD)
        assertTrue(host.findViewById<TextView>(R.id.tv_edit).isShown)
        assertEquals("编辑", host.findViewById<TextView>(R.id.tv_edit).text)
    }
}
