/*
 * Converts dp and sp values to whole pixels with the system display metrics from
 * Resources.getSystem(), not those of any particular Context. Each getter first asks PatchProxy
 * and returns its value when the proxy reports the call handled.
 */
package com.lorvodex.utils.ext

import android.content.res.Resources
import android.util.TypedValue
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * dp 转化为 px
 * */
val Int.dpToPxInt: Int
    get() {
        val result: PatchProxyResult = PatchProxy.proxy1Para(this, null, Class.forName("com.lorvodex.utils.ext.ResourceExtensionKt"), 36114)
        if (result.isSupported) {
            return result.result as Int
        }
        // applyDimension returns a float, and toInt truncates it toward zero: at density 2.75, 3
        // dp is 8.25 px and becomes 8.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                this.toFloat(),
                Resources.getSystem().displayMetrics
        ).toInt()
    }

/**
 * Same conversion for a Float dp, so a fraction counts before truncation: 1.5f dp at density 2.0
 * gives exactly 3.
 */
val Float.dpToPx: Int
    get() {
        val result: PatchProxyResult = PatchProxy.proxy1Para(this, null, Class.forName("com.lorvodex.utils.ext.ResourceExtensionKt"), 36116)
        if (result.isSupported) {
            return result.result as Int
        }
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                this,
                Resources.getSystem().displayMetrics
        ).toInt()
    }

/**
 * sp 转化为 px
 * 不对外暴露
 * */
internal val Float.spToPx: Int
    get() {
        val result: PatchProxyResult = PatchProxy.proxy1Para(this, null, Class.forName("com.lorvodex.utils.ext.ResourceExtensionKt"), 36109)
        if (result.isSupported) {
            return result.result as Int
        }
        // SP units also take the system font scale into account, so the same number can give more
        // pixels here than through dpToPx.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                this,
                Resources.getSystem().displayMetrics
        ).toInt()
    }
