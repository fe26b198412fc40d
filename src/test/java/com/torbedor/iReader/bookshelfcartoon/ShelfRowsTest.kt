/*
 * Checks, under Robolectric, how BookHolder and ShelfItem read one row of a cursor shaped like the
 * shelf table, and how BookHolder compares, hashes and decides whether a book is local. shelfRow
 * leaves its single-row cursor positioned on that row, so each buildByCursor call can read it at
 * once.
 */
package com.torbedor.iReader.bookshelfcartoon

import android.database.MatrixCursor
import com.torbedor.iReader.bookshelfcartoon.bean.BookHolder
import com.torbedor.iReader.bookshelfcartoon.bean.ShelfItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShelfRowsTest {

    private fun shelfRow(coverPath: String) = MatrixCursor(arrayOf("id", "name", "type", "coverusedef", "coverpath", "path",
            "bookid", "newchapcount", "author", "readsummary", "readposition", "readpercent", "class", "downtotalsize",
            "shelforder", "folderorder")).apply {
        addRow(arrayOf(7, "星海漫游", 3, 0, coverPath, "/books/星海漫游.cbz", 101, 2, "林岚", "s", "$##3-1##$", "15%", "c", 900, 4, 1))
        moveToFirst()
    }

    @Test
    fun bookHolderReadsTheShelfColumnsAndDerivesAnEmptyCoverPath() {
        val holder = BookHolder.buildByCursor(shelfRow(""))
        // The expected values show conversions: the int id 7 comes back as a Long, coverusedef 0
        // gives mIsUpdateCover true and newchapcount 2 gives mNewChapter true.
        assertEquals(listOf<Any>(7L, "星海漫游", 3, true, "/books/星海漫游.cbz", 101, true, "林岚", "$##3-1##$", 900),
                listOf(holder.mID, holder.mBookName, holder.mBookType, holder.mIsUpdateCover, holder.mBookPath, holder.mBookId,
                        holder.mNewChapter, holder.mAuthor, holder.mReadPosition, holder.mDownTotalSize))
        // An empty coverpath is derived from the app's files dir and the book name, while a
        // non-empty one is kept as given.
        assertEquals(RuntimeEnvironment.getApplication().filesDir.toString() + "/covers/星海漫游.jpg", holder.mCoverPath)
        assertEquals("/covers/a.jpg", BookHolder.buildByCursor(shelfRow("/covers/a.jpg")).mCoverPath)
    }

    @Test
    fun bookHolderEqualityPathAndLocalBook() {
        val a = BookHolder().apply { mBookPath = "p"; mID = 0x100000002L }
        val b = BookHolder().apply { mBookPath = "p"; mID = 0x100000002L }
        assertTrue(a == b && a.hashCode() == b.hashCode())
        // The trailing 3 is Long.hashCode of 0x100000002, which xors the low word 2 with the high
        // word 1.
        assertEquals(31 * (31 * (31 + "p".hashCode()) + 0) + 3, a.hashCode())
        // mID 3 also hashes to 3, so this shows that equals compares the whole long, not just its
        // hash.
        assertNotEquals(a, BookHolder().apply { mBookPath = "p"; mID = 3 })
        assertNotEquals(BookHolder().apply { mBookPath = null }, BookHolder().apply { mBookPath = "" })
        val local = BookHolder()
        // A holder with no book id counts as local and gets a 36-character path that stays the
        // same on each read.
        assertTrue(local.isLocalBook && local.bookPath.length == 36 && local.bookPath == local.bookPath)
        assertTrue(!BookHolder().apply { mBookId = 5 }.isLocalBook)
    }

    @Test
    fun shelfItemReadsItsColumnsOnceTheOrderColumnsAreSet() {
        // These static column indexes must be set before buildByCursor; 14 and 15 point at
        // shelforder and folderorder in shelfRow's column list.
        ShelfItem.STATIC_KEY_SHELF_ITEM_ORDER = 14
        ShelfItem.STATIC_KEY_SHELF_ITEM_ORDER_IN_FOLDER = 15
        val item = ShelfItem.buildByCursor(shelfRow(""))
        assertEquals(listOf<Any>(7, 3, 4, 1, "c"),
                listOf(item.shelfItemId, item.shelfItemType, item.shelfItemOrder, item.shelfItemOrderInFolder, item.shelfItemClass))
    }
}
