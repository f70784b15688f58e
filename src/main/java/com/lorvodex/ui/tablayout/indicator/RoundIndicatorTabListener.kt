/*
 * Stretches the round indicator to the full width of whichever tab is selected, by setting the
 * width of the first layer of the TabLayout's selected indicator.
 */
package com.lorvodex.ui.tablayout.indicator

import android.graphics.drawable.LayerDrawable

import com.google.android.material.tabs.TabLayout
import com.lorvodex.robust.PatchProxy

/**
 * Round指示器监听
 */
class RoundIndicatorTabListener : TabLayout.OnTabSelectedListener {

    lateinit var indicator: RoundIndicator

    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (PatchProxy.proxyVoid1Para(tab, this, RoundIndicatorTabListener::class.java, 68708)) {
            return
        }
        tab?.let {

            val tabView = it.view

            // The width is read at selection time, so a tab that has not been laid out yet reports
            // 0 and yields a zero-width layer.
            val tabWidth = tabView.width

            val d = indicator.tabLayout?.tabSelectedIndicator
            if (d is LayerDrawable) {

                d.setLayerWidth(0, tabWidth)
            }

        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }
}
