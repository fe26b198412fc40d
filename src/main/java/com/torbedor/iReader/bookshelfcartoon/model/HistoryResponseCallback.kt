/*
 * Passes a page of reading history to the fragment held by HistoryViewModel. A response without a
 * list shows the error view instead. If the fragment is not set, the result is dropped.
 */
package com.torbedor.iReader.bookshelfcartoon.model

import com.torbedor.iReader.bookshelfcartoon.bean.ReadHistoryBean

class HistoryResponseCallback(private val viewModel: HistoryViewModel) : BookDataRepository.ResponseListener<ReadHistoryBean.Body> {
    override fun onResponse(body: ReadHistoryBean.Body?) {

        if (body?.list != null) {
            val mFragment = viewModel.mFragment ?: return
            // hasMoreData is false only when a page is present and its listId is -1. A missing
            // page, or a listId of 5, means more data can be loaded.
            val hasMoreData = if (body.page != null && body.page.listId == -1L) {
                false
            } else {
                true
            }
            mFragment.showData(body.list, hasMoreData)
        } else {
            viewModel.mFragment?.showErrorView() ?: return
        }
    }
}
