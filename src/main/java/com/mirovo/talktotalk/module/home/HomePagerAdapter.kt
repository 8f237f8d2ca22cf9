/*
 * Supplies the home pager's three pages in fixed order: GroupFragment, FriendListFragment and
 * MineFragment.
 */
package com.mirovo.talktotalk.module.home

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mirovo.talktotalk.module.home.fragemnt.FriendListFragment
import com.mirovo.talktotalk.module.home.fragemnt.GroupFragment
import com.mirovo.talktotalk.module.home.fragemnt.MineFragment

class HomePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {


    /**
     * The fragments are created once, when the adapter is built.
     */
    private val fragments = listOf(
        GroupFragment(),
        FriendListFragment(),
        MineFragment()
    )

    /**
     * position indexes the list directly, so it must be 0 to 2, the range getCount allows.
     */
    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size
}
