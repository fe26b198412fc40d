/*
 * Hosts a two-page bookshelf in a ViewPager, with a collection page and a history page, and runs
 * an edit mode for the collection page. initView builds the child fragments in a fixed order
 * (collection at index 0, history at index 1), and getCollectFragment and getHistoryFragment rely
 * on those indexes. mIsEdit is shared by the tab clicks, the page-change listener, the collection
 * fragment's callbacks and the broadcast receiver. edit() toggles mIsEdit, copies it into
 * APP.mBookShelfEditMode and shows or hides the bottom edit bar. The receiver is registered in
 * initView and unregistered in onDestroy.
 */
package com.torbedor.iReader.bookshelfcartoon.fragment

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.torbedor.base.APP
import com.torbedor.base.FragmentBase
import com.torbedor.iReader.bookshelfcartoon.adapter.BookShelfPagerAdapter
import com.torbedor.iReader.bookshelfcartoon.model.PlaceholderViewModel
import com.torbedor.ireadercartoon.bookshelf.R
import com.torbedor.utils.ToastUtil
import com.torbedor.utils.action.ActionManager
import com.torbedor.utils.idea.ActionObservable
import com.torbedor.utils.statusbar.StatusBarUtil

class BookShelfFragment : BookShelfBaseFragment<PlaceholderViewModel>(), View.OnClickListener {
    private val TAG = "BookShelfFragment"
    /**
     * Tab titles; the loop in initView turns index 0 into the collection page and index 1 into the
     * history page.
     */
    private val mTabLayoutData = arrayListOf("收藏", "历史")
    /**
     * Index order must match the tabs, since the lookup helpers check both index and type and
     * silently skip their block on a mismatch.
     */
    internal val mFragments = ArrayList<FragmentBase>()
    /**
     * True while the collection page is in edit mode; edit() toggles it, and onEdit resets it
     * directly when the collection becomes empty.
     */
    internal var mIsEdit = false

    override fun initView() {
        val titleLayout = requireView().findViewById<RelativeLayout>(R.id.rl_title)
        // The cast assumes the title bar's parent is a LinearLayout, and any other parent throws;
        // the top margin equal to the status bar height pushes the title below it.
        val layoutParams = titleLayout?.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(context)
        ActionManager.registerBroadcastReceiver(mActionObserver, IntentFilter("action_change_tab"))
        // Clearing first keeps a repeated initView from adding duplicate pages.
        mFragments.clear()
        for (i in mTabLayoutData.indices) {
            if (i == 0) {
                val fragment = BookShelfCollectFragment.getInstance(mTabLayoutData[i])
                fragment.setOnEditListener(object : BookShelfCollectFragment.OnEditListener {
                    // An empty collection leaves edit mode by resetting the flag and bar directly,
                    // without calling edit(), so the child is not told to edit; otherwise edit
                    // mode is entered only if not already on, passing the child's count through.
                    override fun onEdit(count: Int) {
                        getCollectFragment {
                            if (it.isEmpty()) {
                                mIsEdit = false
                                requireView().findViewById<RelativeLayout>(R.id.rl_edit).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.tv_edit).text = context?.getString(R.string.book_shelf_edit)
                            } else {
                                if (!mIsEdit) {
                                    edit(count)
                                }
                            }
                        }
                    }

                    // The collection reports whether everything is selected, and the check box and
                    // label follow it.
                    override fun selectAll(action: Boolean) {
                        setCheckAllState(action)
                    }
                })
                mFragments.add(fragment)
            } else if (i == 1) {
                mFragments.add(BookShelfHistoryFragment.getInstance(mTabLayoutData[i]))
            }
        }
        val pageAdapter = BookShelfPagerAdapter(mFragments, childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = pageAdapter
        requireView().findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                select(position)
            }

        })
        requireView().findViewById<TextView>(R.id.tv_collect).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_history).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_edit).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_select_all).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_delete).setOnClickListener(this)
    }

    override fun getModelClass(): Class<PlaceholderViewModel> {
        return PlaceholderViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_bookshelf
    }

    /**
     * For position 0 the history reloads, and the collection updates unless edit mode is on; any
     * other position, including the -1 default, just leaves edit mode if it is active.
     */
    private val mActionObserver: ActionObservable.ActionReceiver = object : ActionObservable.ActionReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action ?: return
            when (action) {
                "action_change_tab" -> {
                    val position = intent.getIntExtra("change_position", -1)
                    if (position == 0) {
                        getHistoryFragment {
                            it.refresh()
                        }
                        getCollectFragment {
                            if (!mIsEdit) {
                                it.update()
                            }
                        }
                    } else {
                        if (mIsEdit) {
                            edit()
                        }
                    }
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_collect -> {
                // Passing false switches without animation; onPageSelected still fires and calls
                // select().
                requireView().findViewById<ViewPager>(R.id.view_pager).setCurrentItem(0, false)
            }

            R.id.tv_history -> {
                requireView().findViewById<ViewPager>(R.id.view_pager).setCurrentItem(1, false)
            }

            R.id.tv_edit -> {
                getCollectFragment {
                    // With no books, a toast is shown instead of entering edit mode.
                    if (!it.isEmpty()) {
                        edit()
                    } else {
                        ToastUtil.showShort(R.string.no_book_tip)
                    }
                }
            }

            R.id.rl_select_all -> {
                val checkAll = requireView().findViewById<CheckBox>(R.id.check_all)
                // The box is flipped first, so the new state is what reaches the collection
                // fragment and the label.
                checkAll.isChecked = !checkAll.isChecked
                getCollectFragment {
                    it.selectAll(requireView().findViewById<CheckBox>(R.id.check_all).isChecked)
                }
                setCheckAllState(requireView().findViewById<CheckBox>(R.id.check_all).isChecked)
            }

            R.id.rl_delete -> {
                getCollectFragment {
                    it.delete()
                }
            }
        }
    }

    /**
     * true shows the cancel label, false shows the select-all label.
     */
    internal fun setCheckAllState(action: Boolean) {
        requireView().findViewById<CheckBox>(R.id.check_all).isChecked = action
        requireView().findViewById<TextView>(R.id.tv_check_all).text = APP.getString(
                if (action) {
                    R.string.select_all_cancel
                } else {
                    R.string.select_all
                })
    }

    /**
     * Toggles edit mode. checkCount keeps -1 on user taps, while onEdit passes the collection's
     * count. For example, going from false to true shows the edit bar, switches the button to the
     * finish text, and resets select-all to unchecked.
     */
    internal fun edit(checkCount: Int = -1) {
        mIsEdit = !mIsEdit
        getCollectFragment {
            // The child is only told when it has items, but the flag and bar still toggle when it
            // is empty.
            if (!it.isEmpty()) {
                it.edit(mIsEdit, checkCount)
            }
        }
        APP.mBookShelfEditMode = mIsEdit
        if (mIsEdit) {
            requireView().findViewById<RelativeLayout>(R.id.rl_edit).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_edit).text = context?.getString(R.string.book_shelf_edit_finish)
            requireView().findViewById<CheckBox>(R.id.check_all).isChecked = false
            requireView().findViewById<TextView>(R.id.tv_check_all).text = APP.getString(R.string.select_all)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_edit).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_edit).text = context?.getString(R.string.book_shelf_edit)
        }
    }

    /**
     * Runs block only when index 0 exists and holds a BookShelfCollectFragment; otherwise nothing
     * happens.
     */
    private fun getCollectFragment(block: (collect: BookShelfCollectFragment) -> Unit) {
        if (mFragments.size > 0) {
            val fragment = mFragments[0]
            if (fragment is BookShelfCollectFragment) {
                block(fragment)
            }
        }
    }

    private fun getHistoryFragment(block: (history: BookShelfHistoryFragment) -> Unit) {
        if (mFragments.size > 1) {
            val fragment = mFragments[1]
            if (fragment is BookShelfHistoryFragment) {
                block(fragment)
            }
        }
    }

    /**
     * Out-of-range positions are ignored. The first when reloads the page's data, and the second
     * restyles the tab titles.
     */
    internal fun select(position: Int) {
        if (position < 0 || position >= mFragments.size) {
            return
        }

        when (position) {
            0 -> {
                getCollectFragment {
                    it.update()
                }
            }
            1 -> {
                getHistoryFragment {
                    it.refresh()
                }
                // The history page has no edit mode, so moving to it ends the collection's edit
                // mode.
                if (mIsEdit) {
                    edit()
                }
            }
        }

        when (position) {
            0 -> {
                requireView().findViewById<TextView>(R.id.tv_collect).setTextAppearance(
                    context,
                    R.style.BookShelfSelect
                )
                requireView().findViewById<TextView>(R.id.tv_history).setTextAppearance(
                    context,
                    R.style.BookShelfUnSelect
                )
                // The edit button is visible only on the collection page.
                requireView().findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.tv_collect).setTextAppearance(
                    context,
                    R.style.BookShelfUnSelect
                )
                requireView().findViewById<TextView>(R.id.tv_history).setTextAppearance(
                    context,
                    R.style.BookShelfSelect
                )
                requireView().findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView, so the receiver does not outlive the fragment.
        ActionManager.unregisterBroadcastReceiver(mActionObserver)
    }
}
