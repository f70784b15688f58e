/*
 * Resizes the selected-tab indicator so it spans the full width of the newly selected tab view.
 */
package com.lorvodex.ui.tablayout.indicator

import android.graphics.drawable.LayerDrawable

import com.google.android.material.tabs.TabLayout
import com.lorvodex.robust.PatchProxy

/**
 * 自定义下标监听者
 */
class CustomIndicatorTabListener : TabLayout.OnTabSelectedListener {

    /**
     * Must be assigned before the first selection event, or reading it throws.
     */
    lateinit var indicator: CustomIndicator

    override fun onTabSelected(tab: TabLayout.Tab?) {

        if (PatchProxy.proxyVoid1Para(tab, this, CustomIndicatorTabListener::class.java, 68641)) {
            return
        }

        tab?.let {

            val tabView = it.view

            val tabWidth = tabView.width

            val d = indicator.tabLayout?.tabSelectedIndicator
            // Only a LayerDrawable is resized, and only its first layer; any other drawable, or a
            // null tabLayout, leaves the indicator as it was.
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
