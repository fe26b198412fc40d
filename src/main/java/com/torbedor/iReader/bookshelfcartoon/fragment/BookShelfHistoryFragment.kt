/*
 * Shows the user's paged reading history in a pull-to-refresh list, with separate empty and error
 * screens. initView sets up the list and the swipe spinner, hands this fragment to the view model,
 * and asks for the first page. Results come back in through the public showData and showErrorView.
 * The shared flag mIsPullRefresh records whether the latest request was a refresh or a load-more.
 * It decides whether new rows replace or extend mDatas, and which loading indicator is stopped.
 */
package com.torbedor.iReader.bookshelfcartoon.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torbedor.iReader.bookshelfcartoon.adapter.BookHistoryAdapter
import com.torbedor.iReader.bookshelfcartoon.bean.ReadHistoryBean
import com.torbedor.iReader.bookshelfcartoon.model.HistoryViewModel
import com.torbedor.iReader.bookshelfcartoon.util.AppUtils
import com.torbedor.iReader.bookshelfcartoon.view.PullToRefreshRecyclerView
import com.torbedor.ireadercartoon.bookshelf.R
import com.torbedor.utils.LOG

class BookShelfHistoryFragment : BookShelfBaseFragment<HistoryViewModel>() {

    private val TAG = "BookShelfHistoryFragment"

    /**
     * Rows shown so far, kept across pages and given to the adapter each time; it is cleared only
     * when a refresh returns a non-empty page.
     */
    private val mDatas = mutableListOf<ReadHistoryBean.Body.Book>()

    private var mAdapter: BookHistoryAdapter? = null

    /**
     * True for a first-page refresh and false for load-more; it starts true, so the request in
     * initView is a refresh.
     */
    var mIsPullRefresh = true

    private var mIsLoading = false;

    companion object {
        /**
         * Only "title" is stored here; initView instead reads a boolean "show_title", which is
         * false when absent, so the title bar stays hidden for instances built this way.
         */
        fun getInstance(title: String) = BookShelfHistoryFragment().apply {
            val bundle = Bundle()
            bundle.putString("title", title)
            arguments = bundle
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_bookshelf_history
    }


    override fun getModelClass(): Class<HistoryViewModel>? {
        return HistoryViewModel::class.java
    }

    override fun initView() {
        mViewModel?.mFragment = this
        // The title bar and its back button appear only when the caller asks; back closes the
        // whole host activity.
        if (arguments?.getBoolean("show_title", false) == true) {
            requireView().findViewById<RelativeLayout>(R.id.rl_title)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
                activity?.finish()
            }
        }

        val rv_content = requireView().findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)

        if (null != rv_content) {
            rv_content.addHeaderView(null)
            rv_content.setLayoutManager(LinearLayoutManager(rv_content.context, LinearLayoutManager.VERTICAL, false))
            mAdapter = BookHistoryAdapter(rv_content.context)
            rv_content.setAdapter(mAdapter)
        }
        initSwipeRefresh()
        // Tapping the empty screen opens the book store; when the title bar is showing, the host
        // activity is finished first.
        requireView().findViewById<RelativeLayout>(R.id.rl_empty_view)?.setOnClickListener {
            val rl_title = requireView().findViewById<RelativeLayout>(R.id.rl_title)
            if (null != rl_title && rl_title.visibility == View.VISIBLE) {
                activity?.finish()
            }
            AppUtils.goToBookStore()
        }
        //初始化获取书籍
        mViewModel?.getHistoryInfo(mIsPullRefresh)
    }


    private fun initSwipeRefresh() {
        val swipe_refresh = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        swipe_refresh?.apply {
            // The spinner starts in the refreshing state; onResume skips its own refresh while
            // this flag is true.
            isRefreshing = true
            setColorSchemeColors(Color.RED)
        }
        val rv_content = requireView().findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)
                ?: return
        rv_content.addRefreshListener(object : PullToRefreshRecyclerView.NoOpRefreshListener() {
            override fun onRefresh() {
                super.onRefresh()
                refresh()
            }

            override fun onLoadMore() {
                // Clearing the flag makes showData append the page and makes setFinishLoadState
                // stop the load-more footer instead of the refresh header.
                mIsPullRefresh = false
                mViewModel?.getHistoryInfo(mIsPullRefresh)
            }
        })
    }

    fun refresh() {
        try {
            // The request is skipped once the fragment is detached; any exception is logged and
            // swallowed.
            if (!isDetached) {
                mIsPullRefresh = true
                mViewModel?.getHistoryInfo(mIsPullRefresh)
            }
        } catch (e: Exception) {
            LOG.D(TAG, "exception : " + e.message)
        }
    }

    fun showData(list: List<ReadHistoryBean.Body.Book>, isHasMoreData: Boolean) {
        // Indicators are settled and the empty and error screens hidden before the page is
        // inspected, so a later empty result has to show the empty screen again.
        setFinishLoadState(isHasMoreData)

        // An empty page shows the empty screen only when nothing is listed yet; for example, with
        // 20 rows shown, an empty load-more page leaves those 20 rows in place.
        if (list.isEmpty()) {
            if (mDatas.isEmpty()) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rl_empty_view)?.visibility = View.VISIBLE
            }
        } else {
            // A refresh replaces the rows and a load-more appends them, so 20 rows plus a page of
            // 20 gives 40.
            if (mIsPullRefresh) {
                mDatas.clear()
            }
            mDatas.addAll(list)
            mAdapter?.setData(mDatas)
            requireView().findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)?.getAdapter()?.notifyDataSetChanged()
        }
    }

    private fun setFinishLoadState(isHasMoreData: Boolean) {
        requireView().findViewById<RelativeLayout>(R.id.rl_empty_view)?.visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.load_active_error)?.visibility = View.GONE

        val rv_content = requireView().findViewById<PullToRefreshRecyclerView?>(R.id.recycler_view)

        // With more data, the indicator matching the current mode is stopped; without it, the list
        // is marked as having no more data whatever the mode.
        if (isHasMoreData) {
            if (mIsPullRefresh) {
                rv_content?.stopRefresh()
            } else {
                rv_content?.stopLoadMore()
            }
        } else {
            rv_content?.setNoMoreData()
        }

    }

    /**
     * A failed load stops the active indicator. The full error screen appears only when no rows
     * are listed, and tapping it retries as a refresh.
     */
    fun showErrorView() {
        val rv_content = requireView().findViewById<PullToRefreshRecyclerView>(R.id.recycler_view)
        if (mIsPullRefresh) {
            rv_content?.stopRefresh()
        } else {
            rv_content?.stopLoadMore()
        }
        if (mDatas.isEmpty()) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_empty_view)?.visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.load_active_error)?.visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.load_active_error)?.setOnClickListener {
                requireView().findViewById<RelativeLayout>(R.id.load_active_error)?.visibility = View.GONE
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.visibility = View.VISIBLE
                mIsPullRefresh = true
                mViewModel?.getHistoryInfo(mIsPullRefresh)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Returning to the fragment reloads the first page unless the spinner still reports
        // refreshing.
        if (!requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing) {
            refresh()
        }
    }
}
