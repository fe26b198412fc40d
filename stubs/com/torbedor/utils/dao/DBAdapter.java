/* Stand-in for the host app's shelf database: SQLite through the platform. */
package com.torbedor.utils.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.base.APP;

import java.util.ArrayList;

public final class DBAdapter extends SQLiteOpenHelper {

    private static DBAdapter sInstance;

    private final Context mContext;

    private DBAdapter(Context context) {
        super(context, "shelf.db", null, 1);
        mContext = context;
    }

    /** One database per application object (the host has one; each Robolectric test a new one). */
    public static synchronized DBAdapter getInstance() {
        if (sInstance == null || sInstance.mContext != APP.getAppContext()) {
            sInstance = new DBAdapter(APP.getAppContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE booklist (id INTEGER PRIMARY KEY AUTOINCREMENT, bookid INTEGER, name TEXT, "
                + "author TEXT, readposition TEXT, totalchapters INTEGER, overstatus INTEGER, readtime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<BookItem> queryALLBook() {
        ArrayList<BookItem> books = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("booklist", null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                BookItem item = new BookItem();
                item.mBookID = c.getInt(c.getColumnIndexOrThrow("bookid"));
                item.mName = c.getString(c.getColumnIndexOrThrow("name"));
                item.mAuthor = c.getString(c.getColumnIndexOrThrow("author"));
                item.mReadPosition = c.getString(c.getColumnIndexOrThrow("readposition"));
                item.mTotalChapters = c.getInt(c.getColumnIndexOrThrow("totalchapters"));
                item.mBookOverStatus = c.getInt(c.getColumnIndexOrThrow("overstatus"));
                item.mReadTime = c.getLong(c.getColumnIndexOrThrow("readtime"));
                books.add(item);
            }
        }
        return books;
    }

    public void deleteBookByBookId(int bookId) {
        getWritableDatabase().delete("booklist", "bookid = ?", new String[]{String.valueOf(bookId)});
    }

    public void insertBook(BookItem item) {
        if (item == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("bookid", item.mBookID);
        values.put("name", item.mName);
        values.put("author", item.mAuthor);
        values.put("readposition", item.mReadPosition);
        values.put("totalchapters", item.mTotalChapters);
        values.put("overstatus", item.mBookOverStatus);
        values.put("readtime", item.mReadTime);
        getWritableDatabase().insert("booklist", null, values);
    }
}
