package com.vellelor.iReaderFree.mine

import com.torbedor.iReader.bookshelfcartoon.util.ElseLetResult

// Runs the else block with the stored flag.
class BooleanElse(private val flag: Boolean) : ElseLetResult {
    /**
     * Runs the block; returned when the earlier branch did not handle the case, so the else path
     * applies.
     */
    override fun elseLet(elseBlock: (Boolean) -> Unit) {
        elseBlock(flag)
    }

    // Ignores the else block.
    class ElseNoop(private val flag: Boolean) : ElseLetResult {
        /**
         * Returned when the earlier branch already handled the case, so the else block never runs.
         */
        override fun elseLet(elseBlock: (Boolean) -> Unit) {

        }
    }
}
