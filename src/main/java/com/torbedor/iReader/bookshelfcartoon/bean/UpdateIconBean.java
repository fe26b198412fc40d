/*
 * Carries a response of code, message and body. The body's three lists each give a newest-chapter
 * timestamp and a chapter count per item, keyed by album id for reading groups and by book id for
 * reader and ting entries.
 */
package com.torbedor.iReader.bookshelfcartoon.bean;

import java.util.List;

public class UpdateIconBean {


    public int code;
    public String msg;
    public Body body;

    public static class Body {

        public List<ReadingGroup> readingGroup;

        public List<Reader> reader;

        public List<Ting> ting;

        public static class ReadingGroup{

            public int albumId;
            public long lastChapterTimestamp;
            public int chapterCnt;

        }

        public static class Reader{

            public int bookId;
            public long lastChapterTimestamp;
            public int chapterCnt;

        }

        public static class Ting{

            public int bookId;
            public long lastChapterTimestamp;
            public int chapterCnt;

        }

    }
}
