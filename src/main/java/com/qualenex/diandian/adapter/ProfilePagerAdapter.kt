/*
 * Feeds a two-page pager on the profile screen, creating a fresh topic-list fragment for page 0
 * and a collect-list fragment for page 1.
 */
package com.qualenex.diandian.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.qualenex.diandian.fragment.CollectListFragment
import com.qualenex.diandian.fragment.TopicListFragment

/**
 * 我的页面的ViewPager适配器
 */
class ProfilePagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = 2

    /**
     * Positions come from getItemCount, so only 0 and 1 should arrive; any other position throws
     * rather than returning a default page.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> TopicListFragment()      // 我的话题列表
            1 -> CollectListFragment()     // 我的收藏列表
            else -> throw IllegalArgumentException("Invalid position: $position")
        }
    }
}
