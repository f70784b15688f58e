/*
 * Helpers that LinearIndicatorTabListener uses to size a line indicator from a tab's label: one
 * finds the tab's TextView, and the other tells whether that label carries any compound drawable.
 */
package com.lorvodex.ui.tablayout.indicator

import android.widget.TextView

import com.google.android.material.tabs.TabLayout
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class LinearIndicator : BaseIndicator() {

    /**
     * 寻找文字视图
     */
    fun findTextView(tab: TabLayout.Tab?): TextView? {

        val result: PatchProxyResult = PatchProxy.proxy1Para(tab, this, LinearIndicator::class.java, 68690)
        if (result.isSupported) {
            return result.result as TextView?
        }

        // Scans only the direct children of the tab view and returns the first TextView; a null
        // tab, or no TextView child, gives null.
        val child = tab?.view ?: return null

        for (i in 0 until child.childCount) {

            val view = child.getChildAt(i)

            if (view is TextView) {
                return view
            }
        }

        return null
    }

    /**
     * 是否有复合的图标
     */
    fun hasCompoundDrawable(textView: TextView?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(textView, this, LinearIndicator::class.java, 68692)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // A null text view counts as having no drawables; any single non-null side among
        // compoundDrawables makes the result true.
        val drawables = textView?.compoundDrawables ?: return false

        for (drawable in drawables) {
            if (drawable != null) {
                return true
            }
        }

        return false
    }


}
