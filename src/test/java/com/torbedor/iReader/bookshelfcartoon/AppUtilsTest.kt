/*
 * Checks the AppUtils helpers against fixed expected values under Robolectric. The areas covered
 * are dp conversion at hdpi, day and week boundaries, URL and parameter strings, text filters,
 * list equality, colour blending, point distance, the item background, typefaces, reflective field
 * and method access, and view helpers. One test changes the JVM default time zone and restores it
 * in a finally block, so the other tests see the original zone.
 */
package com.torbedor.iReader.bookshelfcartoon

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import com.torbedor.iReader.bookshelfcartoon.util.AppUtils
import com.torbedor.ireadercartoon.bookshelf.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * The pattern carries an explicit offset, so each parsed instant is absolute and does not
     * depend on the default zone; for example, 02:00 +0000 is the same instant as 10:00 +0800.
     */
    private fun time(text: String) = SimpleDateFormat("yyyy-MM-dd HH:mm Z").parse(text)!!.time

    @Test
    @Config(qualifiers = "hdpi")
    fun unitConversionsRoundAsDocumented() {
        // hdpi scales by 1.5, so the exact results are 15, 0, 4.5 and 4.5. The assertions pin 16
        // and 1 for dipToPixel, 5 for dipToPixel2 and an unrounded 4.5 for dipToPixel3.
        assertEquals(16, AppUtils.dipToPixel(context, 10))
        assertEquals(1, AppUtils.dipToPixel(context, 0))
        assertEquals(5, AppUtils.dipToPixel2(context, 3))
        assertEquals(4.5f, AppUtils.dipToPixel3(context, 3f))
    }

    @Test
    fun dayStartsAtChinaMidnightAndTodayAtLocalMidnight() {
        // Both inputs are 10:00 on the 11th in +0800, and both must map to that day's midnight in
        // +0800.
        assertEquals(time("2018-02-11 00:00 +0800"), AppUtils.getStartTimestamp(time("2018-02-11 10:00 +0800")))
        assertEquals(time("2018-02-11 00:00 +0800"), AppUtils.getStartTimestamp(time("2018-02-11 02:00 +0000")))
        // By UTC dates, 2018-02-12 is a Monday: that Monday and the following Sunday share a week,
        // while the Sunday before and that Monday do not.
        assertTrue(AppUtils.isSameWeeK(time("2018-02-12 09:00 +0000"), time("2018-02-18 21:00 +0000")))
        assertFalse(AppUtils.isSameWeeK(time("2018-02-11 09:00 +0000"), time("2018-02-12 09:00 +0000")))
        val day = 24 * 60 * 60 * 1000L
        // utc holds the milliseconds since UTC midnight right now.
        val utc = System.currentTimeMillis() % day
        val zone = TimeZone.getDefault()
        try {
            // A zone whose date differs from UTC's at this moment.
            TimeZone.setDefault(SimpleTimeZone((if (utc > day / 2) day - utc + 1_800_000 else -utc - 1_800_000).toInt(), "away"))
            val midnight = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            }
            // With the dates apart, passing here proves getCurrentDayTimestamp follows the local
            // zone's midnight, not UTC's.
            assertEquals(midnight.timeInMillis, AppUtils.getCurrentDayTimestamp())
            assertTrue(AppUtils.isToday(System.currentTimeMillis()) && !AppUtils.isToday(midnight.timeInMillis - 1))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun urlParameterAndTextRules() {
        assertEquals("a?b=1", AppUtils.pinUrlParam("a", "b=1"))
        assertEquals("a?x=2&b=1", AppUtils.pinUrlParam("a?x=2", "b=1"))
        assertNull(AppUtils.pinUrlParam("", "b=1"))
        // The entry with an empty value and the one with an empty key are dropped, and the space
        // in a value is form-encoded as a plus sign.
        assertEquals("a=x+y", AppUtils.getUrledParamStr(linkedMapOf("a" to "x y", "b" to "", "" to "z")))
        assertTrue(AppUtils.isEmptyNull("NuLL") && AppUtils.isEmptyNull(" ") && !AppUtils.isEmptyNull("a"))
        assertEquals("ab", AppUtils.filterSpecChar(" a\tb\r\n "))
        assertEquals("", AppUtils.filterSpecChar(null))
        // Null counts as equal to an empty list, and element order is ignored.
        assertTrue(AppUtils.isListEquals(null, emptyList<Int>()) && AppUtils.isListEquals(listOf(1, 2), listOf(2, 1)))
        assertFalse(AppUtils.isListEquals(listOf(1, 2), listOf(1, 3)) || AppUtils.isListEquals(listOf(1), null))
    }

    @Test
    fun coloursDistancesAndResources() {
        // Halfway from black to white, each channel is 255 × 0.5 = 127.5 and is expected as 0x7F,
        // with alpha left at 0xFF.
        assertEquals(0xFF7F7F7F.toInt(), AppUtils.getColor(0.5f, 0xFF000000.toInt(), 0xFFFFFFFF.toInt()))
        assertEquals(127, Color.alpha(AppUtils.getAlphaColor(Color.RED, 0.5f)))
        assertEquals(5, AppUtils.calculateA2B(Point(0, 0), Point(3, 4)))
        // The distance from (0,0) to (1,1) is about 1.414 and is expected as 1; the 3-4 case is
        // exactly 5.
        assertEquals(1, AppUtils.calculateA2B(Point(0, 0), Point(1, 1)))
        val background = AppUtils.getItemBackground() as StateListDrawable
        background.state = intArrayOf(android.R.attr.state_pressed)
        assertEquals(context.getColor(R.color.item_pressed_color), (background.current as ColorDrawable).color)
        assertNotNull(AppUtils.getNumberTypeFace())
        assertNotNull(AppUtils.customTypeface())
    }

    private open class Named {
        private val name = "parent"
        private fun greet() = "hello"
    }

    /**
     * The subclass declares its own private name over the parent's. greet exists only as a private
     * method of the parent, so finding it through Shadowing shows that getMethod searches
     * superclasses.
     */
    private class Shadowing : Named() {
        private val name = "child"
    }

    @Test
    fun reflectionAndViewHelpers() {
        val target = Shadowing()
        AppUtils.setField(target, "name", "set")
        assertEquals("set", AppUtils.getField(target, "name"))
        assertEquals("hello", AppUtils.getMethod(Shadowing::class.java, "greet").invoke(target))
        assertNull(AppUtils.getMethod(Shadowing::class.java, "missing"))
        val views = List(3) { View(context) }
        // Only the first view becomes GONE; the view after the null argument stays VISIBLE.
        AppUtils.hideView(views[0], null, views[2])
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE), views.map { it.visibility })
        val paint = object : Paint() {
            override fun getFontMetricsInt() = FontMetricsInt().apply { top = -30; bottom = 8 }
        }
        views[1].measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        // The view is 100 pixels tall, and the font metrics have top -30 and bottom 8, so the
        // baseline is 100/2 - (-30 + 8)/2 = 50 + 11 = 61.
        assertEquals(61, AppUtils.getVerticalBaseLineY(views[1], paint))
    }
}
