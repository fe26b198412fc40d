/*
 * Holds a shelf entry's id, type, order values and class, read from one cursor row by
 * buildByCursor. Column indices sit in public static fields shared across calls; the id, type and
 * class indices are looked up from the first cursor that needs them and reused afterwards.
 */
package com.torbedor.iReader.bookshelfcartoon.bean;

import android.database.Cursor;

public class ShelfItem {

    public int shelfItemId;

    public int shelfItemType;

    public int shelfItemOrder;

    public int shelfItemOrderInFolder;

    public String shelfItemClass;

    public String quanPin;


    /**
     * @param c Cursor
     * @return shelfItem
     */
    public static ShelfItem buildByCursor(Cursor c) {
        // The two order fields are read at whatever index their static fields hold when this runs,
        // since this method never resolves them. No exception is caught, so a bad index or an
        // unpositioned cursor reaches the caller.
        ShelfItem shelfItem = new ShelfItem();
        if (STATIC_KEY_SHELF_ITEM_ID == -1) {
            STATIC_KEY_SHELF_ITEM_ID = c.getColumnIndex("id");
        }
        if (STATIC_KEY_SHELF_ITEM_TYPE == -1) {
            STATIC_KEY_SHELF_ITEM_TYPE =  c.getColumnIndex("type");
        }
        if (STATIC_KEY_SHELF_ITEM_CLASS == -1) {
            STATIC_KEY_SHELF_ITEM_CLASS =  c.getColumnIndex("class");
        }
        shelfItem.shelfItemId = c.getInt(STATIC_KEY_SHELF_ITEM_ID);
        shelfItem.shelfItemType = c.getInt(STATIC_KEY_SHELF_ITEM_TYPE);
        shelfItem.shelfItemOrder = c.getInt(STATIC_KEY_SHELF_ITEM_ORDER);
        shelfItem.shelfItemOrderInFolder = c.getInt(STATIC_KEY_SHELF_ITEM_ORDER_IN_FOLDER);
        shelfItem.shelfItemClass = c.getString(STATIC_KEY_SHELF_ITEM_CLASS);
        return shelfItem;
    }

    /** 书籍id*/
    public static int STATIC_KEY_SHELF_ITEM_ID = -1;
    /** 书籍 type*/
    public static int STATIC_KEY_SHELF_ITEM_TYPE = -1;
    /** 排序顺序*/
    public static int STATIC_KEY_SHELF_ITEM_ORDER = -1;
    /** 书籍在 文件夹中 排序顺序*/
    public static int STATIC_KEY_SHELF_ITEM_ORDER_IN_FOLDER = -1;
    /** 书籍 class*/
    public static int STATIC_KEY_SHELF_ITEM_CLASS = -1;
}
