package com.lorvodex.ui.tablayout.ext

import android.content.res.Resources

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * Transform pixel to dp
 */
fun Int.pxToDp(): Int {
    // Patches are looked up on this file's facade class
    val result: PatchProxyResult = PatchProxy.proxy1Para(this, null, Class.forName("com.lorvodex.ui.tablayout.ext.CommonExtKt"), 68604)
    if (result.isSupported) {
        return result.result as Int
    }
    // Uses the system-wide density, not the Context's. The result truncates toward zero, so 100 px
    // at density 3.0 gives 33.
    val scale = Resources.getSystem().displayMetrics.density

    return (this / scale).toInt()
}

/**
 * Transform dp to pixel
 */

fun Int.dpToPx(): Int {
    // Patches are looked up on this file's facade class
    val result: PatchProxyResult = PatchProxy.proxy1Para(this, null, Class.forName("com.lorvodex.ui.tablayout.ext.CommonExtKt"), 68605)
    if (result.isSupported) {
        return result.result as Int
    }
    // Truncates toward zero, so 10 at density 2.75 gives 27, not 28.
    val scale = Resources.getSystem().displayMetrics.density

    return (this * scale).toInt()
}
