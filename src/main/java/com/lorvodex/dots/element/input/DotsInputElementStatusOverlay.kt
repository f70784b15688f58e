/*
 * Wraps a caller-supplied content view and shows a status area beside it that is hidden, shows a
 * spinning loading icon, or shows a retry button. applyStatus picks the state: LOADING only shows
 * the spinner after a 2-second delay, and any later status call cancels that delay. loadingPending
 * and rotationAnimator carry this state across window detach and reattach. When a long-press
 * listener is set, dispatchTouchEvent feeds every touch to a gesture detector. After a long press
 * inside the content, it cancels the children's gesture and consumes the rest of that gesture.
 */
package com.lorvodex.dots.element.input

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.lorvodex.rebeka.dots.R
import com.lorvodex.utils.core.UIHandler

/**
 * 管理输入单元「成功/进行中/失败」的状态层（成功时隐藏、进行中/失败时显示加载/重试）。
 *
 * - 根容器水平布局，内容容器承载实际内容，状态容器按需显示；
 * - 进行中状态延迟显示加载，并支持内容区域长按检测。
 */
class DotsInputElementStatusOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /**
     * Holds the loading and retry views; NORMAL makes it INVISIBLE, so it keeps its space in the
     * layout.
     */
    private val statusContainer: FrameLayout
    private val contentContainer: FrameLayout
    private val loadingView: ImageView
    private val retryView: View
    /**
     * Built on the first startLoadingAnimation call, then reused; stopping or detaching only
     * cancels it.
     */
    private var rotationAnimator: ObjectAnimator? = null
    private var onRetryClickListener: (() -> Unit)? = null

    /** 内容区域长按回调（仅在内容容器范围内触发），参数为屏幕坐标 */
    private var contentLongPressListener: ((rawX: Int, rawY: Int) -> Unit)? = null

    /** 内容区域长按手势检测器（由 [dispatchTouchEvent] 驱动）*/
    private val contentGestureDetector by lazy {
        GestureDetector(
            context,
            object : android.view.GestureDetector.SimpleOnGestureListener() {

                override fun onDown(e: MotionEvent): Boolean = true

                override fun onLongPress(e: MotionEvent) {
                    // Uses raw screen coordinates, so a press on the status area, such as the
                    // retry button, is ignored and the children keep the gesture.
                    if (!isPointInContentContainer(e.rawX.toInt(), e.rawY.toInt())) return
                    // dispatchTouchEvent reads this flag on the next event of the same gesture,
                    // then sends the children a cancel.
                    longPressFired = true
                    contentLongPressListener?.invoke(e.rawX.toInt(), e.rawY.toInt())
                }
            },
        )
    }

    /** GestureDetector 是否在当前事件链中触发了长按 */
    private var longPressFired = false

    /** 是否已向子 View 发送 ACTION_CANCEL，防止重复取消 */
    private var childTouchCancelled = false

    // 去抖动: 2 秒后才显示 loading，避免快速接口闪动
    private val showLoadingRunnable = Runnable { showLoadingImmediately() }

    /** 延迟显示 loading 是否仍在等待中 */
    private var loadingPending = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
        clipChildren = false
        clipToPadding = false
        LayoutInflater.from(context).inflate(R.layout.dots_input_status_overlay, this, true)
        statusContainer = findViewById(R.id.dots_input_status_container)
        contentContainer = findViewById(R.id.dots_input_content_container)
        loadingView = findViewById(R.id.dots_input_status_loading)
        retryView = findViewById(R.id.dots_input_status_retry)

        retryView.setOnClickListener { onRetryClickListener?.invoke() }
    }

    /** 判断屏幕坐标是否落在内容容器范围内 */
    internal fun isPointInContentContainer(rawX: Int, rawY: Int): Boolean {
        // A container with no size yet, for example before its first layout, never counts as a
        // hit.
        if (contentContainer.width == 0 || contentContainer.height == 0) return false
        val origin = IntArray(2).apply { contentContainer.getLocationOnScreen(this) }
        // The bounds are half-open: with origin x 100 and width 50, x 100 to 149 is inside and 150
        // is outside.
        return rawX >= origin[0] && rawX < origin[0] + contentContainer.width &&
                rawY >= origin[1] && rawY < origin[1] + contentContainer.height
    }

    private fun showLoadingImmediately() {
        // Clearing the flag stops onAttachedToWindow from posting the show again once it has run.
        loadingPending = false
        statusContainer.isVisible = true
        loadingView.isVisible = true
        retryView.isVisible = false
        startLoadingAnimation()
    }

    private fun startLoadingAnimation() {
        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 360f).apply {
                duration = 1000
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                interpolator = LinearInterpolator()
            }
        }
        rotationAnimator?.start()
    }

    private fun stopLoadingAnimation() {
        rotationAnimator?.cancel()
        // Resets the angle so the spinner starts upright the next time it is shown.
        loadingView.rotation = 0f
    }

    /**
     * 应用输入状态：切换加载/重试展示，进行中状态延迟显示加载。
     */
    fun applyStatus(status: DotsInputElement.Status) {
        // Any other status value leaves the views as they are.
        when (status) {
            DotsInputElement.Status.NORMAL -> {
                cancelPendingLoading()
                // NORMAL 态：占位不可见但保留空间（由内容决定尺寸），不能用 GONE
                statusContainer.isInvisible = true
                loadingView.isVisible = false
                retryView.isVisible = false
                stopLoadingAnimation()
            }

            DotsInputElement.Status.LOADING -> {
                // Only the retry button is hidden now. The container keeps its current visibility
                // until the delayed show runs, so after FAILED it stays visible but empty for up
                // to 2 s.
                retryView.isVisible = false
                // Cancelling first means repeated LOADING calls restart the 2-second wait instead
                // of queuing several posts.
                cancelPendingLoading()
                // 多加延迟时间，避免瞬间抖动
                loadingPending = true
                UIHandler.postDelayed(LOADING_SHOW_DELAY_MS, showLoadingRunnable)
            }

            DotsInputElement.Status.FAILED -> {
                // Also removes a pending show, so a late runnable cannot replace the retry button
                // with the spinner.
                cancelPendingLoading()
                // 失败时显示重试按钮
                statusContainer.isVisible = true
                loadingView.isVisible = false
                retryView.isVisible = true
                stopLoadingAnimation()
            }

            else -> Unit
        }
    }

    /** 重试按钮点击回调 */
    fun setOnRetryClickListener(onRetryClickListener: (() -> Unit)?) {
        this.onRetryClickListener = onRetryClickListener
    }

    /** 设置长按回调；null 表示禁用，不拦截任何触摸 */
    fun setOnContentLongPressListener(contentLongPressListener: ((rawX: Int, rawY: Int) -> Unit)?) {
        this.contentLongPressListener = contentLongPressListener
    }

    /**
     * 拦截触摸事件驱动 [contentGestureDetector]，监测长按。
     *
     * 检测到长按后向子 View 发送 ACTION_CANCEL，并吞掉后续事件。
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // With no listener, the detector and flags are untouched and events pass straight to the
        // children.
        if (contentLongPressListener == null) return super.dispatchTouchEvent(ev)

        // Both flags are reset for each new gesture.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            longPressFired = false
            childTouchCancelled = false
        }
        // The detector sees every event, including consumed ones, so it can track the end of the
        // gesture.
        contentGestureDetector.onTouchEvent(ev)

        if (longPressFired) {
            if (!childTouchCancelled) {
                childTouchCancelled = true
                // 发送 CANCEL 让子 View 取消当前手势
                val cancelEvent = MotionEvent.obtain(ev).also { it.action = MotionEvent.ACTION_CANCEL }
                super.dispatchTouchEvent(cancelEvent)
                cancelEvent.recycle()
            }
            // Returning true consumes the event, so the children get nothing more until the next
            // ACTION_DOWN.
            return true  // 吞掉所有后续事件（MOVE / UP）
        }

        return super.dispatchTouchEvent(ev)
    }

    fun setContentView(view: View) {
        // The container holds at most one content view.
        contentContainer.removeAllViews()
        val params = view.layoutParams
        // Only the height from the old params is kept; width is always WRAP_CONTENT, so a
        // MATCH_PARENT width becomes wrap.
        view.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            params?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        contentContainer.addView(view)
    }

    private fun cancelPendingLoading() {
        loadingPending = false
        UIHandler.removeCallbacks(showLoadingRunnable)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A show still pending was removed on detach, so it is posted again with the full 2-second
        // delay. A spinner already visible gets its cancelled animation restarted.
        if (loadingPending) {
            UIHandler.removeCallbacks(showLoadingRunnable)
            UIHandler.postDelayed(LOADING_SHOW_DELAY_MS, showLoadingRunnable)
        } else if (loadingView.isVisible) {
            startLoadingAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        // loadingPending stays set, which is how onAttachedToWindow knows to post the show again.
        UIHandler.removeCallbacks(showLoadingRunnable)
        rotationAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val LOADING_SHOW_DELAY_MS = 2_000L
    }
}
