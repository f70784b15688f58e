package com.qualenex.diandian.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Root of the image preview. A vertical drag moves the content with the finger and fades the
 * background and the bottom bars; let go past a quarter of the height (or with a fast fling) and
 * the page is dismissed, otherwise everything springs back.
 */
class DragToDismissLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** How the content leaves once a drag has been accepted. */
    enum class DismissMode {
        /** The content moves back into place first, so a shared-element return can take over. */
        RESTORE_THEN_DISMISS,

        /** The content keeps moving in the drag direction until it leaves the screen. */
        FLY_OUT
    }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val flingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity * 8

    private var content: List<View> = emptyList()
    private var restoreContent: View? = null
    private var background: View? = null
    private var bottomLayouts: List<View> = emptyList()
    private var dismissMode = DismissMode.FLY_OUT
    private var onDismiss: (() -> Unit)? = null

    private var downX = 0f
    private var downY = 0f
    private var downTime = 0L
    private var dragging = false
    private var animator: ValueAnimator? = null

    fun setContent(
        content: List<View>,
        restoreContent: View?,
        background: View?,
        bottomLayouts: List<View>,
        dismissMode: DismissMode
    ) {
        this.content = content
        this.restoreContent = restoreContent
        this.background = background
        this.bottomLayouts = bottomLayouts
        this.dismissMode = dismissMode
    }

    fun setOnDismissListener(listener: () -> Unit) {
        onDismiss = listener
    }

    /** Stops any running animation and drops the views and the listener. */
    fun release() {
        animator?.cancel()
        animator = null
        content = emptyList()
        restoreContent = null
        background = null
        bottomLayouts = emptyList()
        onDismiss = null
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        trackDragStart(ev)
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!dragging) {
            // Reached when no child took the touch: keep the gesture so a drag can still start.
            trackDragStart(event)
            if (!dragging) {
                return super.onTouchEvent(event) || content.isNotEmpty()
            }
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> applyOffset(event.y - downY)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                val dy = event.y - downY
                val elapsed = max(1L, event.eventTime - downTime)
                val velocity = abs(dy) * 1000f / elapsed
                if (event.actionMasked == MotionEvent.ACTION_UP &&
                    (abs(dy) > height / 4f || velocity > flingVelocity)
                ) {
                    dismiss(dy)
                } else {
                    animateOffset(dy, 0f, null)
                }
            }
        }
        return true
    }

    private fun trackDragStart(ev: MotionEvent) {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                downTime = ev.eventTime
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                val dy = ev.y - downY
                // Only a mostly vertical move starts a drag; horizontal ones stay with the pager.
                if (!dragging && content.isNotEmpty() && ev.pointerCount == 1 &&
                    abs(dy) > touchSlop && abs(dy) > abs(dx) * 2
                ) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
    }

    private fun applyOffset(dy: Float) {
        val progress = if (height == 0) 0f else min(1f, abs(dy) / height)
        val scale = 1f - progress * 0.3f
        content.forEach {
            it.translationY = dy
            it.scaleX = scale
            it.scaleY = scale
        }
        background?.alpha = 1f - progress
        bottomLayouts.forEach { it.alpha = 1f - min(1f, progress * 4f) }
    }

    private fun dismiss(dy: Float) {
        when (dismissMode) {
            DismissMode.RESTORE_THEN_DISMISS -> {
                restoreContent?.visibility = View.VISIBLE
                animateOffset(dy, 0f) { onDismiss?.invoke() }
            }
            DismissMode.FLY_OUT -> {
                val end = if (dy >= 0) height.toFloat() else -height.toFloat()
                animateOffset(dy, end) { onDismiss?.invoke() }
            }
        }
    }

    private fun animateOffset(from: Float, to: Float, end: (() -> Unit)?) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(from, to).apply {
            duration = 200L
            addUpdateListener { applyOffset(it.animatedValue as Float) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    end?.invoke()
                }
            })
            start()
        }
    }
}
