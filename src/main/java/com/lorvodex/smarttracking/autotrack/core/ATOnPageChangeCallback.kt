/*
 * Records each selected ViewPager2 page with ATViewPagerActionManager, and viewPager must be
 * assigned before the first callback.
 */
package com.lorvodex.smarttracking.autotrack.core

import androidx.viewpager2.widget.ViewPager2

internal class ATOnPageChangeCallback : ViewPager2.OnPageChangeCallback() {

    lateinit var viewPager: ViewPager2
    var ignoreFirstSelection = false

    override fun onPageSelected(position: Int) {
        // The flag is cleared on the first callback whatever its position, so only an initial
        // selection of page 0 is skipped.
        if (ignoreFirstSelection) {
            ignoreFirstSelection = false
            // 只忽略第一次选中且位置为 0 的情况
            if (0 == position) {
                return
            }
        }
        ATViewPagerActionManager.recordPagerPosition(viewPager, position)
    }
}
