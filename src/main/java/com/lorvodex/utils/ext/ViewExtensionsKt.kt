/*
 * Null-tolerant View helpers for visibility, optional fade animation, padding and start/end
 * margins. Every helper does nothing on a null receiver. Hidden always means GONE, never
 * INVISIBLE.
 */
package com.lorvodex.utils.ext

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * 当满足条件的时候，执行 action 操作
 */
fun <T : View> T?.setVisibleWithAction(shouldShow: Boolean, action: (T.() -> Unit)? = null) {
    // GONE rather than INVISIBLE, so a hidden view takes no layout space.
    this?.run {
        visibility = if (shouldShow) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
    // The action runs only when showing and the view is non-null, after visibility is set.
    if (shouldShow) {
        action?.let {
            this?.let { view -> it(view) }
        }
    }
}

fun View?.hide() {
    this?.visibility = View.GONE
}

fun View?.show() {
    this?.visibility = View.VISIBLE
}


fun View?.setHidden(shouldHide: Boolean) {
    // Passes no action, so only visibility changes.
    this.setVisibleWithAction(!shouldHide)
}

/**
 * As setHidden, fading the view out before GONE or in after VISIBLE.
 */
fun View?.setHiddenAnimated(shouldHide: Boolean) {
    val view = this ?: return
    // A cancelled fade-out's end action does not run, so it cannot set GONE after a later show.
    view.animate().cancel()
    if (shouldHide) {
        view.animate().alpha(0f).withEndAction { view.visibility = View.GONE }.start()
    } else {
        // Made VISIBLE first so the fade-in can be seen; alpha is left at 1 afterwards.
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).start()
    }
}

fun View?.isGone(): Boolean {
    return this?.visibility == View.GONE
}

fun View?.isVisible(): Boolean {
    return this?.visibility == View.VISIBLE
}

fun TextView?.setTextOrHide(text: CharSequence) {
    this?.text = text
    // Empty text such as "" hides the view, while any other text shows it.
    this.setVisibleWithAction(text.isNotEmpty())
}

fun View?.setPaddingTop(top: Int) {
    this?.apply {
        this.setPadding(this.paddingLeft, top, this.paddingRight, this.paddingBottom)
    }
}

fun View?.setPaddingBottom(bottom: Int) {
    this?.apply {
        this.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, bottom)
    }
}

fun View?.setPaddingLeft(left: Int) {
    this?.apply {
        this.setPadding(left, this.paddingTop, this.paddingRight, this.paddingBottom)
    }
}

fun View?.setMarginStart2(marginStart: Int) {
    this?.apply {
        // Null layout params leave the view unchanged.
        this.layoutParams?.let {
            if (it is ViewGroup.MarginLayoutParams) {
                it.marginStart = marginStart
            }
            // Reassigning the params makes the view lay itself out again, even when they are not
            // MarginLayoutParams.
            this.layoutParams = it
        }
    }
}

fun View?.setMarginEnd2(marginEnd: Int) {
    this?.apply {
        this.layoutParams?.let {
            if (it is ViewGroup.MarginLayoutParams) {
                it.marginEnd = marginEnd
            }
            // As above, a reassignment triggers a new layout.
            this.layoutParams = it
        }
    }
}
