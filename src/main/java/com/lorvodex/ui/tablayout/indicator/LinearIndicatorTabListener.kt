/*
 * On selection, sets the width of the first layer of the selected indicator to the width of the
 * tab's label. The width is narrowed by the indicator offset when the indicator is enabled and the
 * label has a compound drawable.
 */
package com.lorvodex.ui.tablayout.indicator

import android.graphics.drawable.LayerDrawable

import com.google.android.material.tabs.TabLayout
import com.lorvodex.robust.PatchProxy

class LinearIndicatorTabListener : TabLayout.OnTabSelectedListener {

    /**
     * Must be set before any selection event arrives, since onTabSelected reads it.
     */
    lateinit var indicator: LinearIndicator

    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (PatchProxy.proxyVoid1Para(tab, this, LinearIndicatorTabListener::class.java, 68666)) {
            return
        }

        tab?.let {

            val tabView = it.view


            val tabWidth = tabView.width

            val textView = indicator.findTextView(tab)

            val hasCompoundDrawable = indicator.hasCompoundDrawable(textView)

            val textWidth = textView?.width ?: 0

            // Example: a 120 px label with an icon and an offset of 20 gives a 100 px layer when
            // enabled; when disabled, or with no icon, the layer stays 120. A missing label gives
            // 0.
            if (indicator.enabled && hasCompoundDrawable) {

                val width = textWidth - indicator.offset

                val d = indicator.tabLayout?.tabSelectedIndicator
                if (d is LayerDrawable) {

                    d.setLayerWidth(0, width)
                }
            } else {

                val d = indicator.tabLayout?.tabSelectedIndicator
                if (d is LayerDrawable) {

                    d.setLayerWidth(0, textWidth)
                }
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }
}
