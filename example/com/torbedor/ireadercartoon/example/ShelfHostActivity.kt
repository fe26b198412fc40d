package com.torbedor.ireadercartoon.example

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.torbedor.iReader.bookshelfcartoon.fragment.BookShelfFragment
import com.torbedor.utils.action.ActionManager

/**
 * The host app's part, no more: its shelf tab shows BookShelfFragment, tells the shelf when the tab
 * comes to the front (action_change_tab 0, as the host's tab bar does) and answers the bookstore
 * request in the log (the bookstore is the host's, not rebuilt).
 */
class ShelfHostActivity : AppCompatActivity() {

    private val bookStoreReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.i(TAG, "host: open the bookstore")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        ActionManager.registerBroadcastReceiver(bookStoreReceiver, IntentFilter("action_select_book_store"))
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, BookShelfFragment()).commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // Posted to the window so that it arrives once the tabs are laid out.
        window.decorView.post {
            ActionManager.sendBroadcast(Intent("action_change_tab").putExtra("change_position", 0))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ActionManager.unregisterBroadcastReceiver(bookStoreReceiver)
    }

    companion object {
        const val TAG = "ShelfHost"
    }
}
