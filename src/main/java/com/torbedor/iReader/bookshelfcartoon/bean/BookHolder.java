/*
 * Holds one bookshelf entry as public fields, filled from a database row by buildByCursor and
 * compared by equals and hashCode on book path, type and row id. buildByCursor looks up each
 * column index once and keeps it in a private static field. It reuses that index for every later
 * cursor, so every cursor passed in must share the same column layout. getBookPath fills an empty
 * path with a random UUID on its first call, which also changes what equals and hashCode see.
 */
package com.torbedor.iReader.bookshelfcartoon.bean;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.utils.FILE;
import com.torbedor.utils.LOG;
import com.torbedor.utils.PATH;

import java.util.UUID;

public class BookHolder {
    /**
     * Row id from the "id" column; together with mBookPath and mBookType it decides equals and
     * hashCode.
     */
    public long mID;

    public int mBookId;

    public int mdownloadId;

    public String mBookName = "";

    public int mBookType;

    public String mPicUrl;

    public String mCoverPath = "";

    public String mBookPath = "";

    public int mTotalChapters;

    /**
     * buildByCursor sets this true only when the "newchapcount" column is above zero; it does not
     * copy the count itself into mNewChapCount.
     */
    public boolean mNewChapter;

    public int mNewChapCount;

    public String mAuthor = "";

    public String mReadsummary = "";

    public String mReadPosition = "";

    public String mReadPercent = "";

    public String mReadOffsetX;

    public String mReadOffsetY;

    public float mReadProgress;

    public int mReadZoom;

    public int mDownStatus;

    public int mDownTotalSize;

    public int mBookOverStatus;

    public int mDownLoadOver;

    public String mTags;

    public String mISBN;

    public int mBookSrc = 0;

    public String mCharset;

    public int mResourceId;

    public boolean mShelfHide;

    public String mDRMToken;

    public long mLastUpdateDate;

    public String mLastUploadDate;

    public String mLastRestoreDate;

    public String mReadTime;

    public String mPublisher;

    /**
     * buildByCursor sets this true when the "coverusedef" column is 0.
     */
    public boolean mIsUpdateCover;

    public byte mBookEditType;

    public String mPinYin = "";

    public String mQuanPin = "";
    
    public int mResourceType;

    public String mResourceName;

    public int mResourceVersion;

    public String mDownUrl;
    public String mJumpURL;

    public String mBookClass;

    public boolean mIsShelfRecommend = false;
    
    public long mExpirationTime;
    
    public int mReadTotalTime;

    public boolean mIsDeleteable;

    public int mShelfOrderWeight;
    public long mCreateTime;
    public int mAutoOrder;
    // 是否正在被语音读 公有 过程中
    public boolean mIsPlayingVoice;

    /**
     * Uses the same three fields as equals, so equal holders hash alike. Example: a null path,
     * type 2 and id 5 give 31*1+0=31, then 31*31+2=963, then 963*31+5=29858. The id is XORed with
     * its upper 32 bits before the cast, so the high half of a large id still changes the hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mBookPath == null) ? 0 : mBookPath.hashCode());
        result = prime * result + mBookType;
        result = prime * result + (int) (mID ^ (mID >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        BookHolder other = (BookHolder) obj;
        if (mBookPath == null) {
            if (other.mBookPath != null)
                return false;
        } else if (!mBookPath.equals(other.mBookPath))
            return false;
        if (mBookType != other.mBookType)
            return false;
        if (mID != other.mID)
            return false;
        return true;
    }


    /**
     * 获取图书路径，为空时生成一个随机 UUID 作为路径
     * @return 图书路径
     */
    public String getBookPath() {
        // An empty or null path is replaced here and kept, so later calls return the same UUID
        // string. Doing this on a holder already stored in a hash-based collection changes its
        // hash.
        if (TextUtils.isEmpty(mBookPath)) {
            mBookPath = UUID.randomUUID().toString();
        }
        return mBookPath;
    }
    
    /**
     * @return true, 本地图书（无图书id）
     */
    public boolean isLocalBook() {
        // Rows loaded by buildByCursor with 0 in the "bookid" column count as local.
        return mBookId == 0;
    }
    

    /**
     * Reads the cursor's current row, so the caller must move the cursor onto a row first. An
     * exception is logged, and the holder comes back with whatever fields were set before the
     * failure; since it is created first, the result is not null.
     */
    public static BookHolder buildByCursor(Cursor c) {
        BookHolder item = null;
        try {
            item = new BookHolder();
            // Each index is resolved only while its static field is still -1. A column missing
            // from the cursor yields -1 again, so it is looked up anew on the next call.
            if (INDEX_KEY_ID_AS == -1) {
                INDEX_KEY_ID_AS = c
                        .getColumnIndex("id");
            }
            if (INDEX_KEY_BOOK_NAME == -1) {
                INDEX_KEY_BOOK_NAME = c.getColumnIndex("name");
            }
            if (INDEX_KEY_BOOK_TYPE == -1) {
                INDEX_KEY_BOOK_TYPE = c.getColumnIndex("type");
            }
            if(INDEX_KEY_BOOK_EXPIRATION == -1){
                INDEX_KEY_BOOK_EXPIRATION = c.getColumnIndex("ext_book_int4");
            }
            if(INDEX_KEY_BOOK_CREATE == -1){
                INDEX_KEY_BOOK_CREATE = c.getColumnIndex("ext_book_int5");
            }
            if (INDEX_KEY_BOOK_COVER_USE_DEF == -1) {
                INDEX_KEY_BOOK_COVER_USE_DEF = c
                        .getColumnIndex("coverusedef");
            }
            if (INDEX_KEY_BOOK_COVER_PATH == -1) {
                INDEX_KEY_BOOK_COVER_PATH = c
                        .getColumnIndex("coverpath");
            }
            if (INDEX_KEY_BOOK_PATH == -1) {
                INDEX_KEY_BOOK_PATH = c.getColumnIndex("path");
            }
            if (INDEX_KEY_BOOK_ID == -1) {
                INDEX_KEY_BOOK_ID = c.getColumnIndex("bookid");
            }
            if (INDEX_KEY_BOOK_NEW_CHAP_COUNT == -1) {
                INDEX_KEY_BOOK_NEW_CHAP_COUNT = c.getColumnIndex("newchapcount");
            }
            if (INDEX_KEY_BOOK_AUTHOR == -1) {
                INDEX_KEY_BOOK_AUTHOR = c
                        .getColumnIndex("author");
            }
            if (INDEX_KEY_BOOK_READ_SUMMARY == -1) {
                INDEX_KEY_BOOK_READ_SUMMARY = c
                        .getColumnIndex("readsummary");
            }
            if (INDEX_KEY_BOOK_READ_POSITION == -1) {
                INDEX_KEY_BOOK_READ_POSITION = c
                        .getColumnIndex("readposition");
            }
            if (INDEX_KEY_BOOK_READ_PERCENT == -1) {
                INDEX_KEY_BOOK_READ_PERCENT = c
                        .getColumnIndex("readpercent");
            }
            if(INDEX_KEY_BOOK_CLASS == -1){
                INDEX_KEY_BOOK_CLASS = c.getColumnIndex("class");
            }
            if (INDEX_KEY_BOOK_DOWN_TOTAL_SIZE == -1) {
                INDEX_KEY_BOOK_DOWN_TOTAL_SIZE = c
                        .getColumnIndex("downtotalsize");
            }
            // getInt reads the id as an int and widens it into the long field.
            item.mID = c.getInt(INDEX_KEY_ID_AS);
            item.mBookName = c.getString(INDEX_KEY_BOOK_NAME);
            item.mBookType = c.getInt(INDEX_KEY_BOOK_TYPE);
            // This index is not resolved in this method; while it stays -1 the column is skipped
            // and mPicUrl stays null.
            if (INDEX_KEY_BOOK_PIC_URL != -1) {
                item.mPicUrl = c.getString(INDEX_KEY_BOOK_PIC_URL);
            }
            item.mIsUpdateCover = c.getInt(INDEX_KEY_BOOK_COVER_USE_DEF) == 0;
            item.mCoverPath = c.getString(INDEX_KEY_BOOK_COVER_PATH);
            item.mBookPath = c.getString(INDEX_KEY_BOOK_PATH);
            item.mBookId = c.getInt(INDEX_KEY_BOOK_ID);
            item.mNewChapter = false;
            int newChapCount = c.getInt(INDEX_KEY_BOOK_NEW_CHAP_COUNT);
            if(newChapCount > 0) {
                item.mNewChapter = true;
            }
            item.mAuthor = c.getString(INDEX_KEY_BOOK_AUTHOR);
            item.mReadsummary = c.getString(INDEX_KEY_BOOK_READ_SUMMARY);
            item.mReadPosition = c.getString(INDEX_KEY_BOOK_READ_POSITION);
            item.mReadPercent = c.getString(INDEX_KEY_BOOK_READ_PERCENT);
            item.mBookClass = c.getString(INDEX_KEY_BOOK_CLASS);
            item.mDownTotalSize = c.getInt(INDEX_KEY_BOOK_DOWN_TOTAL_SIZE);
            // When no cover path is stored but FILE.getNameNoPostfix gives a non-empty name for
            // the book path, the cover path is derived from the book path by
            // PATH.getCoverPathName.
            if(TextUtils.isEmpty(item.mCoverPath)&&!TextUtils.isEmpty(FILE.getNameNoPostfix(item.mBookPath))){
                item.mCoverPath=PATH.getCoverPathName(item.mBookPath);
            }

        } catch (Exception e) {
            LOG.e(e);
        }
        return item;
    }
    /**书架id*/
    private static int INDEX_KEY_ID_AS = -1;
    /**名称*/
    private static int INDEX_KEY_BOOK_NAME = -1;
    /**书籍种类*/
    private static int INDEX_KEY_BOOK_TYPE = -1;
    /**创建时间*/
    private static int INDEX_KEY_BOOK_CREATE = -1;
    /**过期时间**/
    private static int INDEX_KEY_BOOK_EXPIRATION = -1;
    /**封面图片*/
    private static int INDEX_KEY_BOOK_PIC_URL = -1;
    /**是否使用默认封面*/
    private static int INDEX_KEY_BOOK_COVER_USE_DEF = -1;
    /**封面路径*/
    private static int INDEX_KEY_BOOK_COVER_PATH = -1;
    /**图书路径*/
    private static int INDEX_KEY_BOOK_PATH = -1;
    /**图书id*/
    private static int INDEX_KEY_BOOK_ID = -1;
    /** 最新章节*/
    private static int INDEX_KEY_BOOK_NEW_CHAP_COUNT = -1;
    /** AUTHOR*/
    private static int INDEX_KEY_BOOK_AUTHOR = -1;
    /** 摘要*/
    private static int INDEX_KEY_BOOK_READ_SUMMARY = -1;
    /** 已读位置*/
    private static int INDEX_KEY_BOOK_READ_POSITION = -1;
    /** 阅读进度*/
    private static int INDEX_KEY_BOOK_READ_PERCENT = -1;
    /**
     * Index of the "class" column, copied into mBookClass.
     */
    private static int INDEX_KEY_BOOK_CLASS = -1;
    /** 下载总大小*/
    private static int INDEX_KEY_BOOK_DOWN_TOTAL_SIZE = -1;
   
    /** 书架排序*/
    private static int INDEX_KEY_SHELF_ITEM_ORDER = -1;
    /** 文件夹内排序*/
    private static int INDEX_KEY_SHELF_ITEM_ORDER_IN_FOLDER = -1;
}
