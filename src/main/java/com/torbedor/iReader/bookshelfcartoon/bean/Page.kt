/*
 * Holds paging fields: size starts at 0 and mListId at -1.
 */
package com.torbedor.iReader.bookshelfcartoon.bean

class Page  {
     var size: Int ?= 0
     var mListId : Int ?= -1

}
