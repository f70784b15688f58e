/*
 * Converts dp and sp to pixels, and pixels back to dp, with the system display metrics from
 * Resources.getSystem() rather than any Context, and measures how much of a View is shown on
 * screen. The Int-returning conversions cut off the fraction with toInt, and the Float ones keep
 * it.
 */
package com.lorvodex.android.xycanvas.utils

import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.core.view.ViewCompat

/**
 * Scratch Rect shared by every visiblePercent call, which overwrites it through
 * getLocalVisibleRect before reading it.
 */
private val rect = Rect()

/**
 * Truncates toward zero: 1.5F.dp at density 2.75 gives 4.125 and then 4.
 */
val Float.dp: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        Resources.getSystem().displayMetrics
    ).toInt()

val Float.dpF: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        Resources.getSystem().displayMetrics
    )

val Float.sp: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this,
        Resources.getSystem().displayMetrics
    ).toInt()

val Float.spF: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this,
        Resources.getSystem().displayMetrics
    )

val Int.dpF: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    )

val Int.dp: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    ).toInt()

val Int.sp: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    ).toInt()

/**
 * Divides by density and truncates: 100 px at density 3 gives 33.
 */
fun Int.toDp(): Int = (this / Resources.getSystem().displayMetrics.density).toInt()

fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Returns 0 when the view is detached, not VISIBLE, or has no visible local rect; otherwise
 * visible area over full area, so 100x50 shown of a 100x100 view gives 0.5.
 */
fun View.visiblePercent(): Float {
    val visible = getLocalVisibleRect(rect)
    return if (!ViewCompat.isAttachedToWindow(this) || visibility != View.VISIBLE || !visible) {
        0F
    } else {
        (rect.width() * rect.height()).toFloat() / (width * height)
    }
}

fun Double.toDp(): Int = (this / Resources.getSystem().displayMetrics.density).toInt()

fun Double.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()
