/*
 * A TextView that turns down every context-menu text action and has suggestions switched off.
 * Unless PatchProxy supplies a result first, onTextContextMenuItem returns false without calling
 * super, and isSuggestionsEnabled returns false.
 */
package com.lorvodex.dots.element.binder.table.native_

import android.content.Context
import android.widget.TextView

import com.lorvodex.robust.PatchProxy

internal class NoSelectionTextView(context: Context) : TextView(context) {

    override fun onTextContextMenuItem(id: Int): Boolean {
        val proxyResult = PatchProxy.proxy1Para(id, this, NoSelectionTextView::class.java, 14679)
        if (proxyResult.isSupported) return proxyResult.result as Boolean
        return false
    }

    override fun isSuggestionsEnabled(): Boolean {
        val proxyResult = PatchProxy.proxy0Para(this, NoSelectionTextView::class.java, 14680)
        if (proxyResult.isSupported)
            return proxyResult.result as Boolean
        return false
    }
}
