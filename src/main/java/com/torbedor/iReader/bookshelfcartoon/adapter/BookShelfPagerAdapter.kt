package com.torbedor.iReader.bookshelfcartoon.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.torbedor.base.FragmentBase

/**
 * Behavior 0 is BEHAVIOR_SET_USER_VISIBLE_HINT, so visibility is signalled via setUserVisibleHint.
 */
class BookShelfPagerAdapter(private val mFragments: ArrayList<FragmentBase>, fragment: FragmentManager) :
    FragmentPagerAdapter(fragment, 0) {

    override fun getCount() = mFragments.size

    /**
     * getItem is called only for positions not yet added. Pages are reused by position, so the
     * list order must stay fixed.
     */
    override fun getItem(position: Int): Fragment = mFragments[position]
}
