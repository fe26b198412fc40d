/*
 * Shows the collected bookshelf as a three-column grid and keeps the grid, an empty view and a
 * loading view in step with the view model's mBookDatas LiveData. Item clicks, edit, select-all
 * and delete requests go to the view model. The host learns about edit mode and the all-selected
 * state through an OnEditListener, which it sets with setOnEditListener. update() runs a one-time
 * cloud sync prompt for logged-in users and a once-a-day shelf backup, then reloads local data;
 * onResume also reloads.
 */
package com.torbedor.iReader.bookshelfcartoon.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.iReader.bookshelfcartoon.adapter.BookShelfCollectAdapter
import com.torbedor.iReader.bookshelfcartoon.bean.CloudSyncInfoBean
import com.torbedor.iReader.bookshelfcartoon.bean.ShelfBean
import com.torbedor.iReader.bookshelfcartoon.model.BookDataRepository
import com.torbedor.iReader.bookshelfcartoon.model.BookShelfCollectViewModel
import com.torbedor.iReader.bookshelfcartoon.util.AppUtils
import com.torbedor.iReader.bookshelfcartoon.view.DashedDividerDecoration
import com.torbedor.ireadercartoon.bookshelf.R
import com.torbedor.login.open.ZYLoginUtil
import com.torbedor.utils.ToastUtil
import com.torbedor.utils.db.SPHelper

class BookShelfCollectFragment : BookShelfBaseFragment<BookShelfCollectViewModel>(),
    View.OnClickListener, BookShelfCollectAdapter.OnItemClickListener {

    private var mCollectAdapter: BookShelfCollectAdapter? = null
    /**
     * Set only by setOnEditListener, and isInitialzedSuccess reports whether that has happened.
     */
    private lateinit var mEditListener: OnEditListener

    companion object {
        fun getInstance(title: String): BookShelfCollectFragment {
            val fragment = BookShelfCollectFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * showEmptyView calls onEdit with the default -1, and a long press passes the pressed item's
     * position.
     */
    interface OnEditListener {
        fun onEdit(position: Int = -1)
        fun selectAll(isSelected: Boolean)
    }

    fun isInitialzedSuccess(): Boolean {
        return ::mEditListener.isInitialized
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_bookshelf_collect
    }

    /**
     * The adapter and its click listener are attached before the observer is added and
     * getLocalData is called, so the first emission already has an adapter to fill.
     */
    override fun initView() {
        // view is non-null here because initView runs from onViewCreated.
        view!!.findViewById<TextView>(R.id.tv_go_bookstore).setOnClickListener(this)
        // Loading stays visible until the first LiveData emission, which calls hideLoading.
        showLoading()
        val recyclerView: RecyclerView = view!!.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
        recyclerView.addItemDecoration(DashedDividerDecoration())
        mCollectAdapter = BookShelfCollectAdapter(recyclerView.context)
        recyclerView.adapter = mCollectAdapter
        mCollectAdapter?.setOnItemClickListener(this)

        addObserver()

        mViewModel?.getLocalData()
    }

    private fun addObserver() {
        // Without a view model nothing is observed, and the list is never loaded.
        if (mViewModel == null || mViewModel!!.mBookDatas == null) {
            return
        }
        // The fragment itself is the lifecycle owner. Every emission hides the loading view first,
        // and a null value then changes nothing else.
        mViewModel!!.mBookDatas.observe(this, Observer {
            hideLoading()
            if (it == null) {
                return@Observer
            }
            // An empty list shows the empty view, which also tells the listener onEdit(-1); a
            // non-empty list is handed to the adapter's addData.
            if (it.isEmpty()) {
                showEmptyView()
            } else {
                hideEmptyView()
                mCollectAdapter?.addData(it)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Together with the call in initView, data is requested twice on first display.
        mViewModel?.getLocalData()
    }

    /**
     * bean must be non-null, since its msg is read with !!. Confirm shows a toast, passes the
     * checkbox state to getCloudData and closes the dialog, while cancel and close only dismiss
     * it. A touch outside does not cancel it.
     */
    fun showSyncCloudDataDialog(bean: CloudSyncInfoBean?) {
        // Returns without a dialog when the fragment has no context.
        val context = context ?: return
        val dialog = AlertDialog.Builder(context).create()
        val view = LayoutInflater.from(context).inflate(R.layout.layout_cloud_sync_dialog, null)
        val checkBox = view.findViewById<CheckBox>(R.id.cloud_sync_check_box)
        view.findViewById<TextView>(R.id.tv_cloud_sync_des).text = bean!!.msg
        view.findViewById<View>(R.id.tv_cloud_sync_cancel).setOnClickListener { dialog.dismiss() }
        view.findViewById<View>(R.id.tv_cloud_sync_confirm).setOnClickListener {
            ToastUtil.showShort("开始同步")
            mViewModel?.getCloudData(bean, checkBox.isChecked)
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.iv_cloud_sync_close).setOnClickListener { dialog.dismiss() }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setView(view)
        dialog.show()
    }

    /**
     * Hides both the list and the loading view, and tells the listener onEdit() only once it has
     * been set.
     */
    private fun showEmptyView() {
        view!!.findViewById<RelativeLayout>(R.id.rl_empty_view).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.rl_loading_view).visibility = View.GONE
        if (isInitialzedSuccess()) {
            mEditListener.onEdit()
        }
    }

    private fun hideEmptyView() {
        view!!.findViewById<RelativeLayout>(R.id.rl_empty_view).visibility = View.GONE
        view!!.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
        view!!.findViewById<RelativeLayout>(R.id.rl_loading_view).visibility = View.GONE
    }

    /**
     * Leaves the recycler view's visibility as it is.
     */
    fun showLoading() {
        view!!.findViewById<RelativeLayout>(R.id.rl_loading_view).visibility = View.VISIBLE
        view!!.findViewById<RelativeLayout>(R.id.rl_empty_view).visibility = View.GONE
    }

    /**
     * Shows the list even for empty data, so the observer must call showEmptyView afterwards for
     * an empty list.
     */
    private fun hideLoading() {
        view!!.findViewById<RelativeLayout>(R.id.rl_empty_view).visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.rl_loading_view).visibility = View.GONE
        view!!.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
    }

    fun edit(isEdit: Boolean, position: Int) {
        mViewModel?.let {
            it.edit(isEdit, position)
        }
    }

    fun selectAll(isSelected: Boolean) {
        mViewModel?.let {
            it.selectAll(isSelected)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_go_bookstore -> {
                //点击去书城逛逛
                AppUtils.goToBookStore()
            }
        }
    }

    /**
     * The two checks are independent. The sync prompt runs at most once, because the
     * show_sync_dialog flag is set right after downloadSyncDataInner returns, whatever the
     * response. The backup runs when the stored time is not today; the default 0 makes the first
     * call back up.
     */
    private fun showSyncDialog() {
        if (ZYLoginUtil.isLogin() && !SPHelper.getInstance()
                .getBoolean("show_sync_dialog", false)
        ) {
            //只进行一次
            downloadSyncDataInner()
            SPHelper.getInstance().setBoolean("show_sync_dialog", true)
        }

        //每天备份一次书架
        if (!AppUtils.isToday(
                SPHelper.getInstance().getLong("back_up_book_shelf_time", 0)
            )
        ) {
            backUpBookShelf()
            // Stores the current time, so later calls on the same day skip the backup.
            SPHelper.getInstance()
                .setLong("back_up_book_shelf_time", System.currentTimeMillis())
        }
    }

    fun delete() {
        mViewModel?.let {
            it.delete()
        }
    }

    override fun onItemClick(view: View?, position: Int, item: ShelfBean) {
        mViewModel?.onItemClick(position, item)
        needSelectAll(item)
    }

    /**
     * Does nothing until a listener has been set; otherwise it enters edit mode at this position.
     */
    override fun onItemLongClick(view: View?, position: Int, item: ShelfBean) {
        if (isInitialzedSuccess()) {
            mEditListener.onEdit(position)
            needSelectAll(item)
        }
    }

    /**
     * Only in edit mode: select-all is true when no item in the current LiveData value is
     * unselected. For example, with 3 items of which 2 are selected, res is 1 and the result is
     * false. A null value gives res null, which also gives false.
     */
    private fun needSelectAll(bean: ShelfBean) {
        if (bean.mEditModel) {
            val viewModel = mViewModel ?: return
            val data = viewModel.mBookDatas.value
            val res = data?.filter { !it.mSelected }?.size
            //是否需要全选字段全选
            mEditListener.selectAll(res == 0)
        }
    }

    /**
     * Set this before items are clicked, because needSelectAll calls mEditListener in edit mode.
     */
    fun setOnEditListener(listener: OnEditListener) {
        mEditListener = listener
    }

    //书架同步列表
    private fun downloadSyncDataInner() {
        mViewModel?.downloadSyncDataInner(object :
            BookDataRepository.ResponseListener<CloudSyncInfoBean> {
            override fun onResponse(bean: CloudSyncInfoBean?) {
                // A null bean falls to else. Code 0 opens the sync dialog, 20711 shows a no-books
                // toast, 1001 shows the server's msg, and any other code is ignored.
                when (bean?.code) {
                    0 -> {
                        // Any exception from building or showing the dialog is discarded.
                        try {
                            bean?.let { showSyncCloudDataDialog(it) }
                        } catch (e: Exception) {
                        }
                    }
                    20711 -> ToastUtil.showShort("无书籍同步")
                    1001 -> ToastUtil.showShort(bean?.msg)
                    else -> {

                    }
                }
            }
        })
    }

    private fun backUpBookShelf() {
        mViewModel?.backUpBookShelf()
    }

    /**
     * Does nothing once the fragment is detached, and any exception from the sync checks or the
     * reload is discarded.
     */
    fun update() {
        try {
            if (!isDetached) {
                showSyncDialog()
                mViewModel?.getLocalData()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Reflects the last call that set the empty view's visibility, and needs the fragment's view
     * to exist.
     */
    fun isEmpty(): Boolean {
        return view!!.findViewById<RelativeLayout>(R.id.rl_empty_view).visibility == View.VISIBLE
    }

    /**
     * Supplies the class the base fragment uses to create mViewModel lazily; every forwarding
     * method here depends on it.
     */
    override fun getModelClass(): Class<BookShelfCollectViewModel>? {
        return BookShelfCollectViewModel::class.java
    }
}
