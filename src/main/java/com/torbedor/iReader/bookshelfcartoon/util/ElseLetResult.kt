package com.torbedor.iReader.bookshelfcartoon.util

/**
 * Result of an if-branch: runs the else block only when the branch did not handle the case.
 */
interface ElseLetResult {
    fun elseLet(elseBlock: (Boolean) -> Unit)
}
