/*
 * Supplies pager pages by index from the fragment list given at construction. getCount and getItem
 * read that same list, so its contents at call time decide the pages.
 */
package com.torbedor.iReader.bookshelfcartoon.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.torbedor.base.FragmentBase

/**
 * With BEHAVIOR_SET_USER_VISIBLE_HINT, visibility is signalled via setUserVisibleHint.
 */
class BookShelfPagerAdapter(private val mFragments: ArrayList<FragmentBase>, fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    override fun getCount() = mFragments.size

    override fun getItem(position: Int): Fragment = mFragments[position]
}
