/*
 * Holds a weakly keyed map from clickable spans to text, so an entry disappears once its span is
 * otherwise unreachable; checkSpanMap runs under the object's lock.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.text.style.ClickableSpan
import com.lorvodex.robust.PatchProxy
import java.util.WeakHashMap

internal object ATRxUtils {
    @JvmStatic
    val spanTextMap: MutableMap<ClickableSpan, String> = WeakHashMap<ClickableSpan, String>()

    @Synchronized
    fun checkSpanMap() {
        if (PatchProxy.proxyVoid0Para(this, ATRxUtils::class.java, 55261)) {
            return
        }
        if (spanTextMap.size == 0) {
            return
        }
    }
}
