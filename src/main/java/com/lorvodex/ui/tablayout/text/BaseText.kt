/*
 * Keeps the text size, bold flag and icon handling for selected and unselected tab labels, which
 * BaseTextTabListener applies on each selection change. findTextView locates a tab's label, and
 * applyDrawable places a DrawableAttribute's icon beside it.
 */
package com.lorvodex.ui.tablayout.text

import android.widget.TextView

import com.google.android.material.tabs.TabLayout
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class BaseText {

    var unselectedTextSize = 14f
    var selectedTextSize = 14f
    var unselectedBold = false
    var selectedBold = false
    var drawableAttributes: Map<Int, DrawableAttribute> = HashMap()

    /**
     * 应用绘画
     */
    fun applyDrawable(textView: TextView?, drawableAttribute: DrawableAttribute?, selected: Boolean) {

        if (PatchProxy.proxyVoid3Para(textView, drawableAttribute, selected, this, BaseText::class.java, 68834)) {
            return
        }

        // If either argument is missing the call does nothing, so a tab without a label or an icon
        // keeps its current look.
        if (drawableAttribute == null || textView == null) {
            return
        }

        // Bounds are set first because setCompoundDrawables draws with each drawable's existing
        // bounds; only the drawable about to be shown is sized, for example 24 by 24 gives bounds
        // 0,0,24,24.
        if (selected) {

            drawableAttribute.selectedDrawable?.setBounds(0, 0, drawableAttribute.selectedWidth, drawableAttribute.selectedHeight)
        } else {


            drawableAttribute.normalDrawable?.setBounds(0, 0, drawableAttribute.normalWidth, drawableAttribute.normalHeight)
        }

        // position 0 puts the icon on the left; any other value puts it on the right, and the
        // remaining sides are cleared.
        if (drawableAttribute.position == 0) {
            textView.setCompoundDrawables(if (selected) drawableAttribute.selectedDrawable else drawableAttribute.normalDrawable, null, null, null)
        } else {

            textView.setCompoundDrawables(null, null, if (selected)
                drawableAttribute.selectedDrawable
            else
                drawableAttribute.normalDrawable, null)
        }
        textView.compoundDrawablePadding = drawableAttribute.padding
    }

    /**
     * 寻找文字视图
     */
    fun findTextView(tab: TabLayout.Tab?): TextView? {

        val result: PatchProxyResult = PatchProxy.proxy1Para(tab, this, BaseText::class.java, 68835)
        if (result.isSupported) {
            return result.result as TextView?
        }

        // Same lookup as LinearIndicator: the first direct TextView child, or null.
        val child = tab?.view ?: return null

        for (i in 0 until child.childCount) {

            val view = child.getChildAt(i)

            if (view is TextView) {
                return view
            }
        }

        return null
    }


}
