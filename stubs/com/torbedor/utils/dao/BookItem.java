/* Stand-in for the host app's shelf database row: one book on the shelf. */
package com.torbedor.utils.dao;

public class BookItem {
    public int mBookID;
    public String mName;
    public String mAuthor;
    /** The reader's position, e.g. "$##12-3##$" for chapter 12. */
    public String mReadPosition;
    public int mTotalChapters;
    public int mBookOverStatus;
    /** When the book was last read, in milliseconds. */
    public long mReadTime;
}
