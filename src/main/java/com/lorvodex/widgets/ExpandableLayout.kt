/*
 * A FrameLayout whose body child, found by id, slides vertically between minBodyOffset and
 * maxBodyOffset, with its top margin as the position. Touch handling takes mostly vertical drags
 * from the children and moves the body by each drag step. On release, a fling or the halfway point
 * picks expand or collapse, animated through a lazily built ValueAnimator. Every step, dragged or
 * animated, goes through setBodyCurrentOffset, which clamps the offset, updates expandState, moves
 * the header child and reports a 0 to 1 fraction.
 */
package com.lorvodex.widgets

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.MotionEventCompat

open class ExpandableLayout protected constructor(ctx: Context?, attr: AttributeSet?): FrameLayout(ctx, attr) {

    @Target(
            AnnotationTarget.FIELD,
            AnnotationTarget.FUNCTION,
            AnnotationTarget.PROPERTY_GETTER,
            AnnotationTarget.VALUE_PARAMETER,
            AnnotationTarget.LOCAL_VARIABLE,
            AnnotationTarget.TYPE_PARAMETER)
    /**
     * Limits values to the STATE_ constants below; kept in source only, so it adds nothing at
     * runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class State

    companion object {
        const val STATE_EXPANDED = 0
        const val STATE_MIDDLE = 1
        const val STATE_COLLAPSED = 2
    }

    /**
     * Built on first use; its update listener feeds each animated value into setBodyCurrentOffset.
     */
    private var valueAnimator: Lazy<ValueAnimator> = lazy(ValueAnimatorProvider(this))
    private var touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    private var flingVelocityThreshold: Int = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    private var headerOffsetRatio: Float = 0.5F
    @get:State
    var expandState: Int = STATE_COLLAPSED
        private set
    var maxBodyOffset: Int = 0
        private set
    var minBodyOffset: Int = 0
        private set
    internal var duration: Long = 350
    private var scrollEnabledCallback: IExpandBodyScrollEnabledCallback? = null
    /**
     * Raw screen coordinates of the previous event, used for per-event deltas in both touch
     * handlers.
     */
    private var lastRawX: Int = 0
    private var lastRawY: Int = 0
    private var offsetChangedListener: OnOffsetChangedListener? = null
    private var velocityTracker: VelocityTracker? = null
    private var childViewCache = mutableMapOf<Int, View?>()

    private fun getCurrentBodyOffset(): Int {
        return ((findCachedViewById(R.id.expandableBody) as FrameLayout)
                .layoutParams as FrameLayout.LayoutParams).topMargin
    }

    @SuppressLint("Recycle")
    fun animateBodyOffset(start: Int, end: Int) {
        // A running animation is ended first, which jumps it to its end value, before the new
        // range starts.
        with(getMValueAnimator()) {
            if (isRunning) this.end()
            duration = this@ExpandableLayout.duration
            setIntValues(start, end)
            this.start()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        var intercept = false
        when (MotionEventCompat.getActionMasked(ev)) {
            MotionEvent.ACTION_DOWN -> {
                // Each gesture starts with an empty tracker, which onTouchEvent recycles after
                // release.
                if (velocityTracker == null) velocityTracker = VelocityTracker.obtain() else velocityTracker?.clear()
            }
            else -> {
                val dx = ev.rawX - lastRawX
                val dy = ev.rawY - lastRawY
                // Only mostly vertical drags are taken over from the children
                intercept =
                        !(Math.abs(dx) > Math.abs(dy)) && when {
                            // An upward drag beyond slop is taken only while the body is above
                            // minBodyOffset.
                            dy < -touchSlop -> getCurrentBodyOffset() > minBodyOffset
                            // A downward drag is taken unless the callback says the body can still
                            // scroll; with no callback it is always taken.
                            dy > touchSlop -> scrollEnabledCallback?.canScrollBody(true) != true
                            else -> false
                        }
                if (!intercept) intercept = super.onInterceptTouchEvent(ev)
            }
        }
        // Saved on every event, ACTION_DOWN included, so the next delta is measured from here.
        lastRawX = ev.rawX.toInt()
        lastRawY = ev.rawY.toInt()
        return intercept
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches are refused while animating, so drag and animator never set the offset at the
        // same time.
        if (getMValueAnimator().isRunning) return false
        velocityTracker?.addMovement(event)
        // dy is measured from the previous event, so each move event must itself exceed touchSlop
        // to shift the body.
        val dy = event.rawY - lastRawY
        when (MotionEventCompat.getActionMasked(event)) {
            MotionEvent.ACTION_MOVE -> {
                if ((dy < -touchSlop && getCurrentBodyOffset() > minBodyOffset) ||
                        (dy > touchSlop && getCurrentBodyOffset() < maxBodyOffset)) {
                    scrollBodyBy(dy.toInt())
                }
                lastRawY = event.rawY.toInt()
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                velocityTracker?.computeCurrentVelocity(1000)
                // Negated so an upward fling is positive: yVelocity -2000 px/s gives 2000, above
                // the threshold, so the body collapses.
                val velocity = -(velocityTracker?.yVelocity ?: 0F)
                // Halfway comes from maxBodyOffset alone: with max 600, offset 250 collapses, 350
                // expands and exactly 300 does nothing.
                val midOffset = maxBodyOffset / 2
                when {
                    velocity > flingVelocityThreshold -> collapseBody()

                    velocity < -flingVelocityThreshold -> expandBody()

                    getCurrentBodyOffset() < midOffset -> collapseBody()

                    getCurrentBodyOffset() > midOffset -> expandBody()

                    else -> {
                    }
                }
                velocityTracker?.recycle()
                velocityTracker = null
                lastRawY = event.rawY.toInt()
            }
            else -> {
                lastRawY = event.rawY.toInt()
            }
        }
        // Always consumes the event, so the rest of the gesture keeps coming here.
        return true
    }

    private fun getMValueAnimator() = valueAnimator.value

    /**
     * Clamps into the range and sets expandState: with min 0 and max 600, -40 becomes 0 and
     * STATE_COLLAPSED, while 320 stays and gives STATE_MIDDLE.
     */
    fun setBodyCurrentOffset(offset: Int) {
        var newOffset = offset
        when {
            newOffset <= minBodyOffset -> {
                expandState = STATE_COLLAPSED
                newOffset = minBodyOffset
            }
            newOffset >= maxBodyOffset -> {
                expandState = STATE_EXPANDED
                newOffset = maxBodyOffset
            }
            else -> {
                expandState = STATE_MIDDLE
            }
        }
        ((findCachedViewById(R.id.expandableHeader) as FrameLayout)
                .layoutParams as FrameLayout.LayoutParams).apply {
                    // With maxBodyOffset 600 and offset 400 the header gets -100, moving at
                    // headerOffsetRatio of the body's pace.
                    topMargin = (headerOffsetRatio * (newOffset - maxBodyOffset)).toInt()
                }
                .let { (findCachedViewById(R.id.expandableHeader) as FrameLayout).layoutParams = it }

        ((findCachedViewById(R.id.expandableBody) as FrameLayout)
                .layoutParams as FrameLayout.LayoutParams).apply {
                    // An unchanged body offset returns before the listener, though the header
                    // margin is already set.
                    if (topMargin == newOffset) return
                    topMargin = newOffset
                }
                .also { (findCachedViewById(R.id.expandableBody) as FrameLayout).layoutParams = it }
                .let {
                    // Fraction of the range: with min 0, max 600 and top margin 150 this gives
                    // 0.25.
                    offsetChangedListener?.onOffsetChanged(
                            ((it.topMargin - minBodyOffset) * 1.0 / (maxBodyOffset - minBodyOffset)).toFloat())
                }
    }

    /**
     * A null result is not kept, since getOrPut treats null as absent, so a missing view is
     * searched again on the next call.
     */
    open fun findCachedViewById(id: Int): View? {
        return childViewCache.getOrPut(id, { return@getOrPut findViewById<View>(id) })
    }

    fun expandBody() { animateBodyOffset(getCurrentBodyOffset(), maxBodyOffset) }

    fun collapseBody() { animateBodyOffset(getCurrentBodyOffset(), minBodyOffset) }

    fun scrollBodyBy(y: Int) { setBodyCurrentOffset(getCurrentBodyOffset() + y) }

    fun setExpandeBodyScrollEnabledCallback(callback: IExpandBodyScrollEnabledCallback) {
        scrollEnabledCallback = callback
    }

    fun setOnOffsetChangedListener(listener: OnOffsetChangedListener) {
        offsetChangedListener = listener
    }

    interface IExpandBodyScrollEnabledCallback {
        /**
         * Asked with true for downward drags; returning true leaves the gesture with the children.
         */
        fun canScrollBody(isUp2Down: Boolean): Boolean
    }

    interface OnOffsetChangedListener {
        /**
         * 范围 0 - 1.0F
         */
        fun onOffsetChanged(offsetRate: Float)
    }
}
