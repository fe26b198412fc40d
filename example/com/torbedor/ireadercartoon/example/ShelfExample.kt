/*
 * Runs the example host under Robolectric as a single test. It first points the shelf at a backend
 * and optionally seeds the book database from a JSON file. It then pumps the main looper in 100 ms
 * steps until the visible texts stop changing or 20 seconds pass, and between steps it drains the
 * activity starts the shelf asks for and logs them as the host would. At the end it prints what
 * the screen shows and renders the page, with any showing dialog on top, to a PNG.
 */
package com.torbedor.ireadercartoon.example

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.torbedor.backend.ShelfBackend
import com.torbedor.ireadercartoon.plugin.PluginRely
import com.torbedor.utils.dao.BookItem
import com.torbedor.utils.dao.DBAdapter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The start command (README): shows the example host under Robolectric against the backend
 * (the stand-in started on loopback unless shelf.server names one), with the shelf database filled
 * from the JSON file that shelf.books names; lets the main looper run until the screen settles,
 * prints the texts it shows and writes target/shelf.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShelfExample {

    @Test
    fun start() {
        // An unset or empty shelf.server starts the bundled backend, and the string start returns
        // becomes the address that every later reader of the property sees.
        if (System.getProperty("shelf.server").isNullOrEmpty()) {
            System.setProperty("shelf.server", ShelfBackend.start(0))
        }
        // Each element of the JSON array is inserted as one BookItem row; a blank or unset
        // shelf.books skips seeding.
        System.getProperty("shelf.books")?.takeIf { it.isNotEmpty() }?.let { path ->
            JSON.parseArray(File(path).readText(), BookItem::class.java).forEach { DBAdapter.getInstance().insertBook(it) }
        }
        println("backend: ${System.getProperty("shelf.server")}, user: '${System.getProperty("shelf.user", "")}'")
        val activity = Robolectric.buildActivity(ShelfHostActivity::class.java).setup().get()
        var last = ""
        var stable = 0
        // The loop ends after 10 identical snapshots in a row, about one second with no change, or
        // at the 20-second deadline, whichever comes first.
        val deadline = System.currentTimeMillis() + 20_000
        while (stable < 10 && System.currentTimeMillis() < deadline) {
            // The real sleep gives background threads time to deliver their replies; idleFor then
            // advances the looper clock by the same 100 ms so that posted and delayed work runs.
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            answerHostRequests()
            // The latest toast is part of the snapshot, so a new toast resets the count just as a
            // changed text does.
            val now = screenTexts(activity).joinToString("\n") + ShadowToast.getTextOfLatestToast()
            stable = if (now == last) stable + 1 else 0
            last = now
        }
        println("screen:\n  " + screenTexts(activity).joinToString("\n  "))
        ShadowToast.getTextOfLatestToast()?.let { println("last toast: $it") }
        ShadowLog.getLogsForTag(ShelfHostActivity.TAG).forEach { println(it.msg) }
        println("screenshot: " + screenshot(activity).absolutePath)
    }

    /** The reader and the pages a URL opens are the host's: it answers what PluginRely hands it in the log. */
    private fun answerHostRequests() {
        while (true) {
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return
            when (intent.action) {
                PluginRely.ACTION_OPEN_CARTOON -> Log.i(ShelfHostActivity.TAG, "host: open book ${intent.getStringExtra("bookId")}")
                else -> Log.i(ShelfHostActivity.TAG, "host: open ${intent.getStringExtra("url")}")
            }
        }
    }

    private fun screenTexts(activity: Activity): List<String> {
        val texts = ArrayList<String>()
        collect(activity.window.decorView, texts)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts.add("[dialog]"); collect(it.window!!.decorView, texts) }
        return texts
    }

    private fun collect(view: View, texts: MutableList<String>) {
        // A view that is not shown, or has no visible area, prunes its whole subtree.
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
        if (view is TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
        if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it), texts) }
    }

    private fun screenshot(activity: Activity): File {
        val root = activity.window.decorView
        // The decor view must be laid out by now, since a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let {
            // A half-transparent black wash dims the page, then the dialog is drawn centred. For
            // example, a 1080 by 1920 page with an 800 by 400 dialog puts the dialog's corner at
            // 140, 760.
            canvas.drawColor(0x80000000.toInt())
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
        }
        val file = File("target/shelf.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
