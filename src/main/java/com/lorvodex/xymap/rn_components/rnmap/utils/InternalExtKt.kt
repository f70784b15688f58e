/*
 * Converts between px and dp using the system display density, not a per-context density. It also
 * parses strings to Double with a fallback.
 */
@file:JvmName("InternalExtKt")

package com.lorvodex.xymap.rn_components.rnmap.utils

import android.content.res.Resources
import android.graphics.Point
import android.util.TypedValue
import com.lorvodex.xhs.log.XHSLog

/**
 * Truncates toward zero: at density 2.75, 3 px gives 1 dp.
 */
internal fun Int.pxToDp(): Int {
    return (this / Resources.getSystem().displayMetrics.density).toInt()
}

/**
 * At density 2.75, 20 dp gives 55 px.
 */
internal fun Int.dpToPx(): Int {
    return (this * Resources.getSystem().displayMetrics.density).toInt()
}

internal fun Point.pxToDp(): Point {
    return Point(x.pxToDp(), y.pxToDp())
}
internal fun Float.dpToPx(): Float =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        Resources.getSystem().displayMetrics
    )

internal fun Int.dpIntToPx(): Float = this.toFloat().dpToPx()
internal fun Int.dpIntToPxInt(): Int = this.toFloat().dpToPxInt()
internal fun Float.dpToPxInt(): Int = dpToPx().toInt()
/**
 * A null receiver gives the default without logging; unparseable text is logged and also gives the
 * default.
 */
internal fun String?.safeToDouble(default: Double = 0.0): Double = try {
    this?.toDouble() ?: default
} catch (e: Exception) {
    XHSLog.errorAppLogWithThrowable("StringExtension", "safeToDouble error: $this", e)
    default
}
