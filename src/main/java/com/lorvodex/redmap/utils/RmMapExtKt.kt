/*
 * Extension helpers that change a view's margins and scale, find the Activity behind a Context,
 * parse strings with a fallback value, and attach lambda-based animation listeners. Every View and
 * String helper accepts a null receiver and then does nothing or returns the default. doOnEnd
 * builds on setListener and leaves the other callbacks empty.
 */
@file:JvmName("RmMapExtKt")

package com.lorvodex.redmap.utils

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup

fun View?.setTopMargin(top: Int) {
    // A null view or missing layout params ends the call early; params that are not
    // MarginLayoutParams are left unchanged.
    val lp = this?.layoutParams ?: return
    if (lp is ViewGroup.MarginLayoutParams) {
        // Unlike setViewMargins, the changed params are not assigned back to the view here.
        lp.setMargins(lp.leftMargin, top, lp.rightMargin, lp.bottomMargin)
    }
}

fun View?.setBottomMargin(bottom: Int) {
    val lp = this?.layoutParams ?: return
    if (lp is ViewGroup.MarginLayoutParams) {
        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, bottom)
    }
}

// 设置View的四个Margin值，并重新应用LayoutParams
fun View?.setViewMargins(left: Int, top: Int, right: Int, bottom: Int) {
    this?.layoutParams?.let { layoutParams ->
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.setMargins(left, top, right, bottom)
            // Assigning the same object back goes through the View's setter, which requests a new
            // layout.
            this.layoutParams = layoutParams
        }
    }
}

fun View?.setViewScale(scale: Float) {
    this?.scaleX = scale
    this?.scaleY = scale
}

fun findActivity(context: Context?): Activity? {
    if (context == null) return null
    if (context is Activity) return context
    // This walks the baseContext chain, so a wrapper around an Activity returns that Activity. A
    // chain ending in a context that is neither yields null.
    if (context is ContextWrapper) return findActivity(context.baseContext)
    return null
}

fun String?.parseDoubleOrDefault(default: Double): Double {
    // For example, "1.5" gives 1.5, while "abc" or null gives default.
    return this?.toDoubleOrNull() ?: default
}

fun String?.parseLongOrDefault(default: Long = 0): Long {
    return this?.toLongOrNull() ?: default
}

// 为Animator添加监听，未传入的回调默认不做任何处理
inline fun Animator.setListener(
    crossinline onStart: (Animator) -> Unit = {},
    crossinline onEnd: (Animator) -> Unit = {},
    crossinline onRepeat: (Animator) -> Unit = {},
    crossinline onCancel: (Animator) -> Unit = {}
) {
    // Each call adds a new listener, and listeners added earlier stay attached.
    val listener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
            onStart(animator)
        }

        override fun onAnimationEnd(animator: Animator) {
            onEnd(animator)
        }

        override fun onAnimationRepeat(animator: Animator) {
            onRepeat(animator)
        }

        override fun onAnimationCancel(animator: Animator) {
            onCancel(animator)
        }
    }
    addListener(listener)
}

internal inline fun Animator.doOnEnd(crossinline action: (animator: Animator) -> Unit) {
    // Only the end callback is supplied; start, repeat and cancel stay no-ops.
    setListener(onEnd = { action(it) })
}
