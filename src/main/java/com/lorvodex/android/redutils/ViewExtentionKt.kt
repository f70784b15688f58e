/*
 * Extension helpers for Context and View that find the hosting Activity, enlarge a tap target,
 * fade views in and out, and adjust padding, margins, height and rounded-corner clipping. Each
 * helper with a nullable receiver does nothing, or returns null, when called on null. Touch-area
 * enlargement is posted to the parent, so the child's hit rectangle is read on a later pass of the
 * message loop instead of right away. The corner helpers install an outline provider and turn on
 * clipToOutline, so the outline is recomputed from the view's current size whenever the framework
 * asks for it.
 */
package com.lorvodex.android.redutils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.Outline
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.util.TypedValue
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.annotation.RequiresApi
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

/**
 * Walks down the chain of wrapped contexts until it reaches an Activity. It returns null for a
 * null receiver, an application context, or a chain that ends without an Activity.
 */
fun Context?.findActivity(): Activity? {
    return when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext?.findActivity()
        else -> null
    }
}

/**
 * Nothing happens if the parent is not a View. A parent holds only one touchDelegate, so calling
 * this for a second child of the same parent replaces the first child's enlarged area.
 */
fun View.expandTouchArea(expandAreaDp: Float): Unit {
    (parent as? View)?.let { p ->
        p.post {
            applyExpandedTouchDelegate(expandAreaDp, p)
        }
    }
}

/**
 * Grows the hit rectangle, which is in parent coordinates, by the dp amount on every side, using
 * the system display metrics. For example, 8dp at density 2.75 is 22px, so a 100x40 hit rectangle
 * becomes 144x84. Each side is truncated to an Int.
 */
private fun View.applyExpandedTouchDelegate(expandAreaDp: Float, parent: View) {
    val delegateArea = Rect()
    getHitRect(delegateArea)
    delegateArea.apply {
        top -= TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            expandAreaDp,
            Resources.getSystem().displayMetrics
        ).toInt()
        bottom += TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            expandAreaDp,
            Resources.getSystem().displayMetrics
        ).toInt()
        left -= TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            expandAreaDp,
            Resources.getSystem().displayMetrics
        ).toInt()
        right += TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            expandAreaDp,
            Resources.getSystem().displayMetrics
        ).toInt()

    }
    // Touches that land inside the enlarged rectangle on the parent are forwarded to this view.
    parent.touchDelegate = TouchDelegate(delegateArea, this)
}

fun View.show(animate: Boolean = false, duration: Long = 300L) {
    if (animate) {
        // Alpha is set to 0 before the view is made visible, so the fade always starts from
        // transparent, even if the view was already showing.
        alpha = 0f
        visibility = View.VISIBLE
        // setListener replaces whatever listener an earlier show or hide call put on this view's
        // animator.
        animate().setDuration(duration)
            .setInterpolator(FastOutSlowInInterpolator())
            .withLayer()
            .alpha(1f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animation.removeAllListeners()
                }
            })
    } else {
        visibility = View.VISIBLE
    }
}

/**
 * Fades the view out, then sets it to GONE and restores alpha to 1, so a later show without
 * animation makes it fully opaque. onEnd runs only on the animated path.
 */
fun View.hide(animate: Boolean = false, duration: Long = 300L, onEnd: (() -> Unit)? = null) {
    if (animate) {
        animate().setDuration(duration)
            .setInterpolator(LinearOutSlowInInterpolator())
            .withLayer()
            .alpha(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animation.removeAllListeners()
                    visibility = View.GONE
                    alpha = 1f
                    onEnd?.invoke()
                }
            })
    } else {
        visibility = View.GONE
    }
}

/**
 * No end callback is passed on, so a caller that needs one should call hide directly.
 */
fun View.showOrHide(visible: Boolean, animate: Boolean = false, duration: Long = 300L) {
    if (visible) {
        show(animate, duration)
    } else {
        hide(animate, duration)
    }
}

/**
 * Changes only the left and right padding and keeps the current top and bottom padding.
 */
fun View.setPaddingHorizontal(left: Int, right: Int) {
    setPadding(left, paddingTop, right, paddingBottom)
}

/**
 * Changes only the bottom padding and keeps the other three sides.
 */
fun View.setPaddingBottom(bottom: Int): Unit {
    setPadding(paddingLeft, paddingTop, paddingRight, bottom)
}

/**
 * Lifts the outline's top edge above the view by the radius, so only the bottom corners show as
 * rounded. The radius is used as given, with no cap.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun View?.setBottomRoundCorner(radius: Float) {
    this?.apply {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                outline?.setRoundRect(
                    0,
                    -radius.toInt(),
                    view?.width ?: 0,
                    (view?.height ?: 0),
                    radius
                )
            }
        }
        clipToOutline = true
    }
}

/**
 * Extends the outline's bottom edge below the view by the radius, so only the top corners show as
 * rounded.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun View?.setTopRoundCorner(radius: Float) {
    this?.apply {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                outline?.setRoundRect(
                    0,
                    0,
                    view?.width ?: 0,
                    ((view?.height ?: 0) + radius.toInt()),
                    radius
                )
            }
        }
        clipToOutline = true
    }
}

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun View?.setRoundCorner(radius: Float) {
    this?.apply {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                outline?.setRoundRect(0, 0, view?.width ?: 0, (view?.height ?: 0), radius)
            }
        }
        clipToOutline = true
    }
}

/**
 * Builds the outline from a path, so each corner can have its own radius.
 */
fun View?.setRoundCorner(
    topLeft: Float,
    topRight: Float,
    bottomRight: Float,
    bottomLeft: Float
) {
    this?.apply {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                val rect = RectF(
                    0f,
                    0f,
                    view?.width?.toFloat() ?: 0f,
                    view?.height?.toFloat() ?: 0f
                )
                val path = Path()
                // Each corner takes an x and y radius, listed clockwise from top-left. Equal pairs
                // give circular corners.
                val radii = floatArrayOf(
                    topLeft, topLeft,           // top left radius
                    topRight, topRight,         // top right radius
                    bottomRight, bottomRight,   // bottom right radius
                    bottomLeft, bottomLeft      // bottom left radius
                )
                path.addRoundRect(rect, radii, Path.Direction.CW)
                // Outline.setPath exists only from Android R, so older versions use setConvexPath,
                // which the rounded rectangle satisfies.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    outline?.setPath(path)
                } else {
                    outline?.setConvexPath(path)
                }
            }
        }
        clipToOutline = true
    }
}

/**
 * Only MarginLayoutParams are changed. A view with no layout params, or with another kind, is left
 * as it is.
 */
fun View?.setTopMargin(top: Int) {
    (this?.layoutParams ?: return).apply {
        if (this is ViewGroup.MarginLayoutParams) {
            setMargins(leftMargin, top, rightMargin, bottomMargin)
        }
    }
}

/**
 * Only MarginLayoutParams are changed, and the other three margins are kept.
 */
fun View?.setBottomMargin(bottom: Int) {
    (this?.layoutParams ?: return).apply {
        if (this is ViewGroup.MarginLayoutParams) {
            setMargins(leftMargin, topMargin, rightMargin, bottom)
        }
    }
}

/**
 * height is a pixel size or a LayoutParams constant such as MATCH_PARENT. Assigning the params
 * back makes the view pick up the change.
 */
fun View?.setHeight(height: Int) {
    val lp = (this?.layoutParams ?: return)
    lp.height = height
    this?.layoutParams = lp
    this?.requestLayout()
}
