/*
 * Adapts a callback that takes a Boolean into a ResponseListener. It ignores the flag and always
 * passes a null body.
 */
package com.torbedor.iReader.bookshelfcartoon.model

import com.torbedor.iReader.bookshelfcartoon.bean.UpdateIconBean

class NullResponseLambda(private val callback: BookDataRepository.ResponseListener<UpdateIconBean.Body>) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        callback.onResponse(null)
    }

}
