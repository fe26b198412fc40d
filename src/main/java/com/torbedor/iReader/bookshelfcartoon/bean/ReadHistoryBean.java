/*
 * Carries a read-history response as public fields: a numeric code and message, then a body with a
 * list of books (ids, covers, chapter data and state) and a page holding a nullable list id and a
 * size.
 */
package com.torbedor.iReader.bookshelfcartoon.bean;

import java.util.List;

public class ReadHistoryBean {
    public int code;
    public String msg;
    public Body body;

    public static class Body {
        public List<Book> list;
        public Page page;

        public static class Book {
            public int id;
            public String name;
            public String headPic;
            public String pic;
            public int chapterId;
            public int chapterCount;
            public int updateTime;
            public String completeState;
        }

        public static class Page {

            public Long listId;

            public int size;
        }
    }

}
