/*
 * Checks cloud sync of the shelf against the backend at shelf.server. A backup is made for a named
 * user, the local shelf is changed, and a change_tab brings up the sync dialog, whose choices
 * replace, merge, cancel or close. Other tests cover an unreadable or missing shelf file, a user
 * with no backup and a signed-out user, how CloudSyncCallback turns failed or bad answers into
 * code 1001, and how the signed parameter text is built.
 */
package com.torbedor.iReader.bookshelfcartoon

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.book
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.changeTab
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.model
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.names
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.start
import com.torbedor.iReader.bookshelfcartoon.ShelfTesting.waitFor
import com.torbedor.iReader.bookshelfcartoon.bean.CloudSyncInfoBean
import com.torbedor.iReader.bookshelfcartoon.bean.ShelfBean
import com.torbedor.iReader.bookshelfcartoon.model.BookDataRepository
import com.torbedor.iReader.bookshelfcartoon.model.CloudSyncCallback
import com.torbedor.iReader.bookshelfcartoon.util.BookShelfUploader
import com.torbedor.ireadercartoon.bookshelf.R
import com.torbedor.ireadercartoon.example.ShelfHostActivity
import com.torbedor.utils.dao.DBAdapter
import com.torbedor.utils.db.SPHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CloudSyncTest {

    @After
    fun close() = ShelfTesting.close()

    /** Backs up 星海漫游 and 剑来长安 for [user], changes the shelf to 猫咪日记 and 剑来长安, and asks to sync. */
    private fun backUpChangeAndAsk(user: String): ShelfHostActivity {
        // The show_sync_dialog flag is true only for the first start. ask clears it before the
        // change_tab that is expected to bring up the dialog.
        SPHelper.getInstance().setBoolean("show_sync_dialog", true)
        val host = start(user, book(101, "星海漫游", null, 20, 2), book(103, "剑来长安", "$##3-1##$", 26, 1))
        // Waiting for the backup log means the cloud copy holds the two seeded books, not the
        // shelf as changed below.
        waitFor { ShadowLog.getLogsForTag("TAG_TEST").any { it.msg.contains("备份成功") } }
        DBAdapter.getInstance().deleteBookByBookId(101)
        DBAdapter.getInstance().insertBook(book(105, "猫咪日记", null, 32, 3))
        ask()
        assertEquals("云端有您备份的书架，是否同步到本机？", dialog().findViewById<TextView>(R.id.tv_cloud_sync_des).text)
        // While the dialog waits for an answer, the local shelf stays as changed.
        assertEquals(listOf("猫咪日记", "剑来长安"), names(host))
        return host
    }

    private fun ask() {
        SPHelper.getInstance().setBoolean("show_sync_dialog", false)
        changeTab(0)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    private fun dialog() = ShadowDialog.getLatestDialog()

    private fun confirm(merge: Boolean) {
        // A checked box asks for a merge; an unchecked one asks for a replace.
        dialog().findViewById<CheckBox>(R.id.cloud_sync_check_box).isChecked = merge
        dialog().findViewById<View>(R.id.tv_cloud_sync_confirm).performClick()
    }

    /**
     * The names are sorted so the comparison ignores the order of the database rows.
     */
    private fun shelfDatabase() = DBAdapter.getInstance().queryALLBook().map { it.mName }.sorted()

    @Test
    fun syncReplacesTheShelfWithTheBackedUpOne() {
        val host = backUpChangeAndAsk("sync-replace")
        confirm(merge = false)
        // Replace takes the backup's own order and drops 猫咪日记, which exists only locally.
        waitFor { names(host) == listOf("星海漫游", "剑来长安") }
        assertEquals(listOf("剑来长安", "星海漫游"), shelfDatabase())
    }

    @Test
    fun syncMergeAddsOnlyTheBooksTheShelfLacks() {
        val host = backUpChangeAndAsk("sync-merge")
        // Merge keeps both local books and appends only 星海漫游, the one the shelf lacks.
        confirm(merge = true)
        waitFor { names(host) == listOf("猫咪日记", "剑来长安", "星海漫游") }
        assertEquals(listOf("剑来长安", "星海漫游", "猫咪日记"), shelfDatabase())
    }

    @Test
    fun cancelAndCloseLeaveTheShelf() {
        val host = backUpChangeAndAsk("sync-cancel")
        dialog().findViewById<View>(R.id.tv_cloud_sync_cancel).performClick()
        ask()
        dialog().findViewById<View>(R.id.iv_cloud_sync_close).performClick()
        ShelfTesting.settle()
        assertFalse(dialog().isShowing)
        assertEquals(listOf("猫咪日记", "剑来长安"), names(host))
    }

    @Test
    fun anUnreadableDownloadReportsAnEmptyListAndAFailedOneLeavesTheShelf() {
        val host = start("", book(101, "星海漫游", null, 20, 2), book(103, "剑来长安", null, 26, 1))
        var shelf: List<ShelfBean>? = null
        // The /cover response is not a shelf file; downloadFile still answers with an empty list,
        // not with null.
        BookDataRepository.downloadFile(System.getProperty("shelf.server") + "/cover",
                object : BookDataRepository.ResponseListener<MutableList<ShelfBean>> {
                    override fun onResponse(data: MutableList<ShelfBean>?) {
                        shelf = data
                    }
                })
        waitFor { shelf != null }
        assertEquals(0, shelf!!.size)
        // A body URL that fails to download is only logged, and both the list and the database
        // keep the two books.
        model(host).getCloudData(CloudSyncInfoBean().apply { body = System.getProperty("shelf.server") + "/missing" }, false)
        waitFor { ShadowLog.getLogsForTag("BookDataRepository").any { it.msg.startsWith("downloadFile: 同步失败") } }
        ShelfTesting.settle()
        assertEquals(listOf("星海漫游", "剑来长安"), names(host))
        assertEquals(listOf("剑来长安", "星海漫游"), shelfDatabase())
    }

    @Test
    fun noBackupShowsNothingToSyncAndSignedOutAsksNothing() {
        start("sync-empty")
        // A user without a backup gets the 无书籍同步 toast. Signing out and starting again must not
        // add a toast, so the count stays 1.
        waitFor { ShadowToast.getTextOfLatestToast() == "无书籍同步" }
        ShelfTesting.close()
        SPHelper.getInstance().setBoolean("show_sync_dialog", false)
        start("")
        ShelfTesting.close()
        assertEquals(1, ShadowToast.shownToastCount())
        assertFalse(SPHelper.getInstance().getBoolean("show_sync_dialog", false))
    }

    @Test
    fun failedOrUnreadableAnswersReport1001() {
        val beans = ArrayList<CloudSyncInfoBean?>()
        val callback = CloudSyncCallback(object : BookDataRepository.ResponseListener<CloudSyncInfoBean> {
            override fun onResponse(data: CloudSyncInfoBean?) {
                beans.add(data)
            }
        })
        // An event code of 0 with no body yields code 1001 and a null body. The next two recorded
        // answers are also 1001, each with its own message, and the server's own code 20711 passes
        // through unchanged.
        callback.onHttpEvent(0, null)
        callback.onHttpEvent(5, "{not json")
        callback.onHttpEvent(5, "null")
        callback.onHttpEvent(5, null)
        callback.onHttpEvent(5, """{"code":20711,"msg":"无书籍同步"}""")
        assertEquals(listOf(1001, 1001, 1001, 20711), beans.map { it!!.code })
        assertEquals(listOf("云同步信息接口失败", "云同步信息接口数据解析失败", "数据解析错误"), beans.take(3).map { it!!.msg })
        assertNull(beans[0]!!.body)
    }

    @Test
    fun signedTextSortsParametersAndDropsEmptyOnes() {
        // Keys are sorted, entries with an empty key or an empty value are dropped, and pairs are
        // joined with ampersands.
        assertEquals("a=1&b=2", BookShelfUploader.getSortedParamStr(mapOf("b" to "2", "a" to "1", "c" to "", "" to "3")))
    }
}
