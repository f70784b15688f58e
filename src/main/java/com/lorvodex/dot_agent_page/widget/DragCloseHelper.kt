/*
 * Drives a swipe-to-dismiss gesture for an Activity. handleTouch takes raw MotionEvents and
 * decides whether a one-finger move is a vertical or a horizontal drag; while dragging, it moves
 * and shrinks targetView and fades backgroundView's drawable. On release, a drag past its
 * threshold either reports an exit or runs exitWithTranslation, which slides the view off and
 * finishes the Activity; a shorter drag runs resetCallBackAnimation back to the origin. Press and
 * long-press reporting share the same event stream through a Runnable posted on backgroundView.
 * setViews must come first: with null views, the transforms and the long-press posting do nothing.
 */
package com.lorvodex.dot_agent_page.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import com.qualenex.common.utils.StatusBarUtils
import kotlin.math.abs
import kotlin.math.max

/**
 * mContext is cast to Activity when the exit animation ends, so it must be an Activity if a drag
 * can finish without skipExitAnimation.
 */
@SuppressLint("MissingPermission", "DiscouragedPrivateApi")
class DragCloseHelper(private val mContext: Context) {

    /**
     * handleTouch runs no drag while isDragEnabled returns true; it then only tracks press state.
     * canDragDirection gets 1 for a rightward move and -1 otherwise, and a horizontal drag can
     * only start when it returns true. onDragExit gets true when skipExitAnimation is set, and
     * false after the slide-out, just before the Activity finishes.
     */
    interface DragCloseListener {
        fun isDragEnabled(): Boolean
        fun onDragProgress(progress: Float)
        fun onDragStart()
        fun onDragExit(skipExitAnimation: Boolean)
        fun onResetFinished()
        fun canDragDirection(direction: Int): Boolean
    }

    /**
     * Receives true when the long-press timeout passes while still pressed. It receives false on
     * ACTION_UP whenever the touch was still pressed, even if the long press never fired.
     */
    interface ClickListener {
        fun onPressStateChanged(view: View?, pressed: Boolean)
    }

    private val viewConfiguration = ViewConfiguration.get(mContext)

    private var backgroundView: View? = null

    private var targetView: View? = null

    private var dragListener: DragCloseListener? = null

    var clickListener: ClickListener? = null

    /**
     * The long-press Runnable checks this flag, so a callback that runs after release does
     * nothing.
     */
    private var pressed = false

    /**
     * Lets cancelLongPress skip removeCallbacks once the Runnable has already run.
     */
    private var longPressTriggered = false

    /**
     * Created once and reused, so removeCallbacks can find the same instance that was posted.
     */
    private var longPressRunnable: Runnable? = null

    var skipExitAnimation = false
        set(skipExitAnimation) {
            field = skipExitAnimation
        }

    /**
     * Pixels a vertical drag must pass on release to dismiss. It is also the strip height that
     * applyDragTransform leaves out of its scale compensation.
     */
    private var dismissDistance = 300


    private var dragging = false

    private var isResetting = false

    /**
     * A value of -1 in downRawY marks "no active gesture"; ACTION_MOVE events are swallowed while
     * it holds.
     */
    private var downY = -1f

    private var downRawY = -1f

    private var dragOffsetY = 0f

    /**
     * Added to the raw movement when offsets are computed. ACTION_DOWN zeroes it, and the reset
     * animation writes its shrinking offsets here.
     */
    private var startTranslationY = 0f

    /**
     * Floor for the view's scale, so the view never shrinks below 40% of its size.
     */
    private var minScale = 0.4f

    private var downX = -1f

    private var downRawX = -1f

    private var dragOffsetX = 0f

    private var startTranslationX = 0f

    /**
     * Pointer id taken at ACTION_DOWN; a move whose index-0 pointer differs ends the gesture.
     */
    private var activePointerId = 0

    private val statusBarHeight: Int

    private val screenHeight: Int

    init {
        this.statusBarHeight = StatusBarUtils.getStatusBarHeight(mContext)
        // getRealScreenHeight yields 0 if its reflective call fails.
        this.screenHeight = this.getRealScreenHeight(mContext)
    }

    fun setDragListener(listener: DragCloseListener?) {
        this.dragListener = listener
    }

    private fun scheduleLongPress() {
        longPressTriggered = false
        // Only the first call builds the Runnable, so every later post reuses it.
        if (longPressRunnable == null) {
            longPressRunnable = Runnable {
                if (pressed && clickListener != null) {
                    clickListener!!.onPressStateChanged(targetView, true)
                    longPressTriggered = true
                }
            }
        }

        // With no backgroundView nothing is posted, so the long press never fires.
        if (backgroundView != null) {
            backgroundView!!.postDelayed(
                longPressRunnable,
                ViewConfiguration.getLongPressTimeout().toLong()
            )
        }
    }

    private fun cancelLongPress() {
        if (pressed) {
            // If the long press already fired, there is no pending callback to remove.
            if (!longPressTriggered) {
                if (backgroundView != null) {
                    backgroundView!!.removeCallbacks(longPressRunnable)
                }
            }

            // Unlike cancelPress, this path tells clickListener the press ended.
            if (clickListener != null) {
                clickListener!!.onPressStateChanged(targetView, false)
            }

            pressed = false
        }
    }

    fun setViews(backgroundView: View?, targetView: View?) {
        this.backgroundView = backgroundView
        this.targetView = targetView
    }

    private fun exitWithTranslation(velocity: Float, isHorizontal: Boolean) {
        // The exit target is the view's full width or height, signed like the value passed in; a
        // zero value picks the negative side. Example: offset -420 vertically on a 1600 px view
        // animates to -1600.
        var targetValue = 0
        if (isHorizontal) {
            targetValue = if (velocity > 0) {
                targetView?.width ?: 0
            } else {
                -(targetView?.width ?: 0)
            }
        } else {
            targetValue = if (velocity > 0) {
                targetView?.height ?: 0
            } else {
                -(targetView?.height ?: 0)
            }
        }

        // Starting from the current offset avoids a jump when the slide begins.
        val animator = ValueAnimator.ofFloat(if (isHorizontal) dragOffsetX else dragOffsetY, targetValue.toFloat())
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            // Each frame recomputes the scale from the animated position, so the view keeps
            // shrinking toward minScale as it leaves.
            if (isHorizontal) {

                applyDragTransform(value, dragOffsetY, true) // 第三个参数标识是水平还是垂直
            } else {
                applyDragTransform(dragOffsetX, value, false)
            }
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                dragListener?.onDragExit(false)
                (mContext as Activity).finish()
                (mContext as Activity).overridePendingTransition(0, android.R.anim.fade_out)
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        // 100 ms at constant speed.
        animator.duration = 100
        animator.interpolator = LinearInterpolator()
        animator.start()
    }

    /**
     * 获取真实屏幕高度（包含导航栏）
     */
    private fun getRealScreenHeight(context: Context): Int {
        // "window" is the same key as Context.WINDOW_SERVICE. Display.getRealMetrics is invoked by
        // reflection; any exception is printed and 0 is returned.
        val wm = context.getSystemService("window") as WindowManager
        val display = wm.defaultDisplay
        val realMetrics = DisplayMetrics()
        var realHeight = 0
        try {
            val displayClass = Class.forName("android.view.Display")
            val getRealMetrics = displayClass.getMethod("getRealMetrics", DisplayMetrics::class.java)
            getRealMetrics.invoke(display, realMetrics)
            realHeight = realMetrics.heightPixels
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return realHeight
    }

    /**
     * 让外部可以调用，直接传递 MotionEvent，例如在 dispatchTouchEvent 处理
     */
    @SuppressLint("ClickableViewAccessibility")
    fun handleTouch(ev: MotionEvent): Boolean {
        //多指操作禁止拖拽
        if (ev.pointerCount > 1) {
            // With a second finger down, an active drag is animated back and the event consumed.
            // Otherwise the state and the press are cleared and the event goes unconsumed.
            if (dragging) {
                dragging = false
                resetCallBackAnimation()
                return true
            } else {
                resetDragState()
                cancelPress()
                return false
            }
        }

        // 业务判断是否允许拖拽（优先判断）
        if(dragListener != null && dragListener!!.isDragEnabled()){
            // In this branch no event is consumed and the view never moves.
            if (clickListener!=null) {
                when (ev.action) {
                    MotionEvent.ACTION_DOWN -> {
                        pressed = true
                        scheduleLongPress()
                    }
                    MotionEvent.ACTION_UP -> cancelLongPress()
                    MotionEvent.ACTION_CANCEL -> cancelPress()
                }
            }
            dragging = false
            return false
        }

        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Each new touch clears the old coordinates and carried offsets.
            resetDragState()
            downY = ev.y
            downX = ev.x
            // 记录按下时的屏幕Y
            downRawY = ev.rawY
            downRawX = ev.rawX
            pressed = true
            scheduleLongPress()
            activePointerId = ev.getPointerId(0)
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            // Swallows moves that come after UP or CANCEL until a new DOWN.
            if (downRawY == -1f) return true
            // 只处理主指
            if (activePointerId == ev.getPointerId(0)) {
                val curY = ev.y
                val curX = ev.x
                val dy = abs((curY - downY))
                val dx = abs((curX - downX))

                if (!dragging) {
                    // With a touch slop of 8, a drag needs dy above 16 and above 1.5×dx; dy 30, dx
                    // 15 is vertical, since 30 > 22.5. Once dragging, this check is skipped, so
                    // the drag may turn any way.
                    val verticalDrag = dy > viewConfiguration.scaledTouchSlop * 2 && dy > dx * 1.5
                    val direction = if (curX > downX) 1 else -1
                    val horizontalDrag = dx > viewConfiguration.scaledTouchSlop * 2 && dx > dy * 1.5 && dragListener?.canDragDirection(direction) == true
                    if (!verticalDrag && !horizontalDrag) {
                        // Below the slop the event stays unconsumed.
                        return false
                    }
                }

                downY = curY
                downX = curX
                // cancelPress drops the pending long press without notifying clickListener.
                cancelPress()
                // 当前屏幕Y
                val rawY = ev.rawY
                val rawX = ev.rawX
                if (!dragging) {
                    dragging = true
                    if (dragListener != null) {
                        dragListener!!.onDragStart()
                    }
                }

                // Raw coordinates are screen-based, so moving targetView does not change them.
                dragOffsetY = (rawY - downRawY + startTranslationY)
                dragOffsetX = (rawX - downRawX + startTranslationX)
                val distance = max(abs(dragOffsetY), abs(dragOffsetX))
                val isVerticalDominated = abs(dragOffsetY) > abs(dragOffsetX)
                val base = if (isVerticalDominated) (targetView?.height ?: 1) else (targetView?.width ?: 1)
                // Example: a 400 px vertical offset on a 1600 px view gives progress 0.75, alpha
                // 191 and scale 0.75. base falls back to 1 with no targetView.
                var progress = 1f - distance / base
                // 限定 progress 范围
                if (progress > 1f) {
                    progress = 1f
                } else if (progress < 0f) {
                    progress = 0f
                }
                // mutate keeps the alpha change from reaching other drawables that share this
                // drawable's state.
                backgroundView?.background?.mutate()?.alpha = (progress * 255).toInt()
                dragListener?.onDragProgress(progress)

                val scale = if (progress >= minScale) {
                    progress
                } else {
                    minScale
                }
                targetView?.translationY = dragOffsetY
                targetView?.translationX = dragOffsetX
                targetView?.scaleX = scale
                targetView?.scaleY = scale
                return true
            } else {
                if (dragging) {
                    // 多指操作禁止拖拽
                    resetCallBackAnimation()
                }
                resetDragState()
                return true
            }
        } else if (ev.action == MotionEvent.ACTION_UP) {
            // Clearing downRawY makes later moves wait for a new DOWN.
            downRawY = -1f
            cancelLongPress()
            if (dragging) {
                // 计算滑动距离
                val distance = max(abs(dragOffsetY), abs(dragOffsetX))
                val isHorizontal = abs(dragOffsetX) > abs(dragOffsetY)
                // Horizontal drags use 30% of the width, so 350 px on a 1000 px view exits.
                // Vertical drags always use dismissDistance, whatever the height.
                val threshold = if (isHorizontal) {
                    (targetView?.width ?: 0) * 0.3f
                } else {
                    dismissDistance.toFloat()
                }

                if (distance > threshold) {

                    if (skipExitAnimation) {
                        dragListener?.onDragExit(true)

                    } else {
                        // The offset's sign picks the side the view leaves toward.
                        exitWithTranslation(if (isHorizontal) dragOffsetX else dragOffsetY, isHorizontal)
                    }
                } else {
                    resetCallBackAnimation()
                }

                // dragging is cleared at once, while the exit or reset animation keeps running.
                dragging = false
                return true
            }
        } else if (ev.action == MotionEvent.ACTION_CANCEL) {
            cancelPress()
            downRawY = -1f
            if (dragging) {
                resetCallBackAnimation()
                dragging = false
                return true
            }
        }
        return false
    }

    /**
     * Leaves dragOffsetX and dragOffsetY alone, because resetCallBackAnimation starts from them.
     */
    private fun resetDragState() {
        dragging = false
        downY = -1f
        downX = -1f
        downRawY = -1f
        downRawX = -1f
        startTranslationY = 0f
        startTranslationX = 0f
    }

    private fun resetCallBackAnimation() {
        // Returning when both offsets are zero skips a reset that has nothing to undo.
        if (isResetting || (dragOffsetY == 0f && dragOffsetX == 0f)) {
            return
        }
        // 记录横纵起始偏移
        val startTranslationX = dragOffsetX
        val startTranslationY = dragOffsetY
        // The fraction scales the starting offsets: offsets of (0, 200) become (0, 100) at 0.5.
        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.addUpdateListener { valueAnimator: ValueAnimator ->
            if(isResetting){
                val fraction = valueAnimator.animatedValue as Float
                dragOffsetY = startTranslationY * fraction
                dragOffsetX = startTranslationX * fraction
                // A later move in the same gesture then adds its raw movement to the partly reset
                // offset, not to zero.
                this.startTranslationY = dragOffsetY
                this.startTranslationX = dragOffsetX
                applyDragTransform(dragOffsetX, dragOffsetY)
            }
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                isResetting = true
            }

            override fun onAnimationEnd(animation: Animator) {
                if (isResetting) {
                    // Restores the background to full opacity after the fade.
                    backgroundView?.background?.mutate()?.alpha = 255
                    dragOffsetY = 0f
                    dragOffsetX = 0f
                    isResetting = false
                    dragListener?.onResetFinished()
                }
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.setDuration(100).start()
    }

    /**
     * Clears the press silently; clickListener gets no false here.
     */
    private fun cancelPress() {
        if (backgroundView != null) {
            backgroundView!!.removeCallbacks(longPressRunnable)
        }

        pressed = false
        longPressTriggered = false
    }

    /**
     * The scale comes from the drag distance along one axis. The translation is pulled back by
     * half the shrink of the view's size minus a fixed strip. Example: height 1600,
     * dismissDistance 300, dragY 400 gives scale 0.75 and translationY 400 - 1300×0.25/2 = 237.5.
     */
    private fun applyDragTransform(dragX: Float, dragY: Float, targetHorizontal: Boolean = false) {
        // 使用精确的尺寸计算
        val dragDistance = if (targetHorizontal) {
            abs(dragX / (targetView?.width ?: 1))
        } else {
            // 默认按垂直方向计算 progress
            abs(dragY / (targetView?.height ?: 1))
        }
        val scale = max(minScale, 1 - dragDistance)

        // 计算缩放带来的位移偏移
        if (targetHorizontal) {
            // The horizontal strip is 30% of the width. For width 1000 and dragX 500, scale is 0.5
            // and translationX is 500 - 700×0.5/2 = 325.
            val centerWidth = (targetView?.width ?: 0) * 0.3f
            if(dragX > 0){
                //如果向右拖拽，centerWidth宽度不做缩放
                targetView?.translationX = dragX - (((targetView?.width ?: 0) - centerWidth) * (1-scale)/2.0f)
            } else{
                //如果向左拖拽，centerWidth宽度不做缩放
                targetView?.translationX = dragX + (((targetView?.width ?: 0) - centerWidth) * (1-scale)/2.0f)
            }
            targetView?.translationY = dragY
        } else {
            if(dragY > 0){
                //向下拖拽，dismissDistance高度不做缩放
                targetView?.translationY = dragY - (((targetView?.height ?: 0) - dismissDistance) * (1-scale)/2.0f)
            }else{
                //向上拖拽，dismissDistance高度不做缩放
                targetView?.translationY = dragY + (((targetView?.height ?: 0) - dismissDistance) * (1-scale)/2.0f)
            }
            targetView?.translationX = dragX
        }

        targetView?.scaleX = scale
        targetView?.scaleY = scale
    }

    companion object
}
