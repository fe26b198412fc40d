/*
 * Stores remote chapter counts in the view model's chapterCounts, keyed by book ID. getLocalData
 * reads the map on its next call to set the badges. This callback does not refresh the list
 * itself.
 */
package com.torbedor.iReader.bookshelfcartoon.model

import com.torbedor.iReader.bookshelfcartoon.bean.UpdateIconBean
import com.torbedor.utils.LOG

class UpdateIconCallback(private val viewModel: BookShelfCollectViewModel) : BookDataRepository.ResponseListener<UpdateIconBean.Body> {

    override fun onResponse(body: UpdateIconBean.Body?) {
        LOG.D("TAG_ViewModel", "更新角标接口请求成功")
        // 占位，使 chapterCounts 不为空，标记角标数据已请求过
        viewModel.chapterCounts.apply {
            this[0] = 0
        }
        // A null body still leaves the placeholder in place, so a failed request also stops
        // getLocalData from gathering IDs again.
        body?.let {
            val list = it.reader ?: return
            for (i in 0 until list.size) {
                // If a book ID appears more than once, its last count wins.
                viewModel.chapterCounts[list[i].bookId] = list[i].chapterCnt
            }
        }
    }
}
