/*
 * A controller whose show and hide take effect only on a real change: show calls onShow only while
 * hidden, passing true on the very first show, and hide calls onHide only while visible.
 */
package com.lorvodex.foundation.framework.v2.viewpager2

import com.lorvodex.foundation.framework.v2.Controller
import com.lorvodex.foundation.framework.v2.Linker
import com.lorvodex.foundation.framework.v2.Presenter

open class PagerViewController<P : Presenter, C : Controller<P, C, L>, L : Linker<C, L, *>> :
    Controller<P, C, L>() {
    protected var visible: Boolean = false
    /**
     * Counts completed shows; it is only compared with zero to decide firstShow.
     */
    private var showCount = 0

    open fun onShow(firstShow: Boolean) {}

    fun show() {
        if (!visible) {
            val firstShow = showCount == 0
            onShow(firstShow)
            visible = true
            showCount++
        }
    }

    open fun onHide() {}

    fun hide() {
        if (visible) {
            onHide()
            visible = false
        }
    }
}
