/*
 * Loads reading history for the fragment stored in mFragment. The fragment must assign itself
 * before calling getHistoryInfo, or the results and errors are dropped. When the network is not
 * available, it shows a toast and the error view and sends no request.
 */
package com.torbedor.iReader.bookshelfcartoon.model

import androidx.lifecycle.ViewModel
import com.torbedor.base.APP
import com.torbedor.iReader.bookshelfcartoon.fragment.BookShelfHistoryFragment
import com.torbedor.ireadercartoon.bookshelf.R
import com.torbedor.network.NetWorkUtil
import com.torbedor.utils.ToastUtil

class HistoryViewModel : ViewModel() {

    var mFragment: BookShelfHistoryFragment? = null

    /**
     * loadMore 是否加载更多
     */
    fun getHistoryInfo(loadMore: Boolean) {
        if (!NetWorkUtil.isNetworkAvailable(APP.getAppContext())) {
            ToastUtil.showShort(APP.getString(R.string.net_error))
            mFragment?.let {
                it.showErrorView()
            }
        } else {
            BookDataRepository.getHistoryData(loadMore, HistoryResponseCallback(this))
        }
    }

}
