@file:JvmName("ResourceUtils")

package com.lorvodex.android.redutils

import android.content.res.Resources
import android.util.TypedValue

import com.lorvodex.robust.PatchProxy

/** 本文件的门面类，Kotlin 中无法直接引用，供 PatchProxy 使用 */
private val resourceUtilsClass: Class<*> = Class.forName("com.lorvodex.android.redutils.ResourceUtils")

/**
 * Converts this dp value to px, rounding half away from zero.
 */
fun Number.numberToPx(): Int {
    val patchRedirect = PatchProxy.proxy1Para(
        this, null,
        resourceUtilsClass, 5599
    )
    if (patchRedirect.isSupported) return patchRedirect.result as Int
    val px = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    )
    // toInt truncates toward zero, so adding ±0.5 rounds half away from zero: 1.5 becomes 2, -1.5
    // becomes -2.
    return (if (px >= 0f) px + 0.5f else px - 0.5f).toInt()
}
