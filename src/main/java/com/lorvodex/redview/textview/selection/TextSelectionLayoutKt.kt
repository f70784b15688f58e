/*
 * Keeps a per-View text selection switch in a view tag; it is read inside the module and set from
 * outside through setTextSelectionSupported.
 */
@file:JvmName("TextSelectionLayoutKt")

package com.lorvodex.redview.textview.selection

import android.view.View
import com.qualenex.diandian.textselection.core.R
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * View是否支持文本选择，未设置时默认支持
 */
internal var View.textSelectionSupported: Boolean
    get() {
        val result: PatchProxyResult = PatchProxy.proxy1Para(this, null, object {}.javaClass.enclosingClass,1089)
        if(result.isSupported) {
            return result.result as Boolean
        }
        // An unset tag, or a tag holding a non-Boolean, reads as true, so a view opts out only by
        // an explicit false.
        return this.getTag(R.id.support_text_selection) as? Boolean ?: true
    }
    set(value) {
        if(PatchProxy.proxyVoid2Para(this, value, null, object {}.javaClass.enclosingClass,1087)) {
            return
        }
        this.setTag(R.id.support_text_selection, value)
    }

/**
 * 设置View是否支持文本选择
 */
@JvmName("updateTextSelectionSupported")
fun View.setTextSelectionSupported(supported: Boolean) {
    // Java callers reach this as updateTextSelectionSupported, because setTextSelectionSupported
    // would clash with the property's JVM setter.
    textSelectionSupported = supported
}
