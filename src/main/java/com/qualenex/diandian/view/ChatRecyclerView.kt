/*
 * Extends RecyclerView so a tap on the list, one that never moves past the touch slop, hides the
 * soft keyboard. It also skips its own interception for a mostly rightward drag. Both touch hooks
 * share the down point and a moved flag, and ACTION_UP reads them before calling hideKeyboard.
 * While setDrawerOpen(true) is in force, both hooks swallow every event.
 */
package com.qualenex.diandian.view

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.utils.core.KeyboardUtils
import kotlin.math.abs

class ChatRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Scaled pixel distance a finger may travel before a gesture stops counting as a tap.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var moved = false
    /**
     * Set true only on onTouchEvent's ACTION_DOWN, so the ACTION_UP branch there hides the
     * keyboard only when the down event itself reached this view.
     */
    private var clickPending = false

    private var touchEventListener: (() -> Unit)? = null

    fun setRecyclerViewTouchEventListener(listener: () -> Unit) {
        touchEventListener = listener
    }

    fun setDrawerOpen(open: Boolean) {
        drawerOpen = open
    }

    /**
     * Picks a window token in order: the focused view's (clearing its focus too), then this view's
     * own, then a delayed retry. When detached, it posts itself so the whole choice repeats after
     * attachment.
     */
    private fun hideKeyboard() {
        if (!isAttachedToWindow) {
            post {
                retryHideKeyboard(this)
            }
            return
        }

        val activity = context as? Activity
        if (activity != null) {
            val focusView = activity.currentFocus
            if (focusView?.windowToken != null) {
                KeyboardUtils.hideSoftInput(activity)
                focusView.clearFocus()
            } else if (windowToken != null) {
                KeyboardUtils.hideSoftInput(this)
            } else {
                // Neither token exists yet; wait 100 ms and hide only if still attached.
                postDelayed({
                    hideSoftInputIfAttached(this, activity)
                }, 100)
            }
        } else {
            if (windowToken != null) {
                KeyboardUtils.hideSoftInput(this)
            } else {
                post {
                    hideSoftInputIfWindowToken(this)
                }
            }
        }
    }

    private var drawerOpen = false

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // Intercepting everything keeps children from seeing touches, and no gesture state is
        // tracked.
        if (drawerOpen) return true
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                moved = false
                clickPending = false
                // Fires once per gesture reaching this list, before children or scrolling react.
                touchEventListener?.invoke()
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - downX
                val dy = abs(e.y - downY)
                val adx = abs(dx)
                if (adx > touchSlop || dy > touchSlop) {
                    moved = true
                }
                // dx is signed, so only rightward drags qualify. Example: dx 50, dy 10 gives ratio
                // 5, which is at least 2.5, so false is returned without super; a dy of 0 is
                // clamped to 1.
                if (dx > touchSlop) {
                    val ratio = dx / dy.coerceAtLeast(1f)
                    if (ratio >= 2.5f) return false
                }
            }
            MotionEvent.ACTION_UP -> {
                if (!moved) hideKeyboard()
                moved = false
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (drawerOpen) return true
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                moved = false
                clickPending = true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(e.x - downX)
                val dy = abs(e.y - downY)
                if (dx > touchSlop || dy > touchSlop) moved = true
            }
            MotionEvent.ACTION_UP -> {
                if (!moved && clickPending) {
                    hideKeyboard()
                }
                moved = false
                clickPending = false
            }
        }
        return super.onTouchEvent(e)
    }

    /**
     * Returning false stops a focused or newly shown child from scrolling the list to reveal it.
     */
    override fun requestChildRectangleOnScreen(
        child: View,
        rect: Rect?,
        immediate: Boolean
    ): Boolean = false

    // Child focus requests are ignored
    override fun requestChildFocus(child: View?, focused: View?) {
    }

    companion object {
        private fun retryHideKeyboard(view: ChatRecyclerView) {
            view.hideKeyboard()
        }

        private fun hideSoftInputIfAttached(view: ChatRecyclerView, activity: Activity) {
            if (view.isAttachedToWindow) {
                KeyboardUtils.hideSoftInput(activity)
            }
        }

        private fun hideSoftInputIfWindowToken(view: ChatRecyclerView) {
            if (view.isAttachedToWindow && view.windowToken != null) {
                KeyboardUtils.hideSoftInput(view)
            }
        }
    }
}
