/*
 * Shows a DR task's name, a status label and an animated status icon, and decides when that bar
 * appears above the chat. updateData stores each incoming message and detects the change from
 * loading to a finished state, then hands off to updateText and updateAnimation. The host reports
 * which DR cards are on screen through updateVisibility. That call shows or hides the bar through
 * setProgressVisible, which registers with OverlayPriorityManager, sends the show tracker and
 * fires the visibility callback. The ACK callback fires at most once per loading run. After
 * requestHide, visibility updates are ignored until resetForceHidden is called.
 */
package com.qualenex.diandian.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.FrameLayout

import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ViewDrTopBarBinding
import com.qualenex.diandian.manager.OverlayPriorityManager
import com.qualenex.diandian.model.ChatAnswerDRTopBarLoadingMessage
import com.lorvodex.xhs.log.XHSLog

/**
 * DR Progress 进度条组件
 */
class DRTopBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The binding is inflated with attachToParent true, so its layout becomes a child of this
     * FrameLayout.
     */
    private val binding: ViewDrTopBarBinding =
        ViewDrTopBarBinding.inflate(LayoutInflater.from(context), this, true)

    // 状态：0 空闲，1 加载中，2 已完成，3 已暂停，4 已停止
    var currentState: Int = 0
        /**
         * Only updateData and hideAndUnInit change this value. Per isFinishedState, 1 is the only
         * loading value and 2, 3 and 4 count as finished.
         */
        private set

    /**
     * Null before the first updateData and after hideAndUnInit, so the click and ACK callbacks can
     * receive null.
     */
    private var message : ChatAnswerDRTopBarLoadingMessage? = null

    // 回调
    private var onClickCallback: (() -> Unit)? = null
    /**
     * Both click and ACK callbacks read message when they fire, not when they are registered.
     */
    private var onAckCallback: (() -> Unit)? = null
    private var onVisibilityChangedCallback: ((Boolean) -> Unit)? = null

    // 状态追踪：DR 卡片挂载时机判断相关
    private var hasShownCardAfterFinish = false // 标记终态后是否有DR卡片显示过，用于判断是否发送ACK
    /**
     * Only updateVisibility writes this, so the click handler works from the last reported card
     * positions.
     */
    private var isDRCardInScreen = false // 当前是否有DR卡片或白框在屏幕内
    /**
     * Reset only when the state enters 1 from another state, or in hideAndUnInit.
     */
    private var hasTriggeredAck = false // 标记是否已触发过ACK回调

    // 强制隐藏标记：当用户主动中断DR攻略时设置为true
    private var forceHidden = false

    // 渐隐动画进行中（visibility 仍为 VISIBLE）
    private var isHiding = false

    /**
     * Null whenever no message is held.
     */
    val topBarResearchId: String?
        get() = message?.researchId

    // 统一的插值器（缓入缓出，无回弹）
    private val interpolator = PathInterpolator(0.785f, 0.135f, 0.15f, 0.86f)

    init {
        setupListeners()
    }

    private fun setupListeners() {
        // 设置视觉反馈（按下效果）和点击
        binding.progressContainer.setOnTouchListener { view, event ->
            when (event.action) {
                // The touch listener only gives press feedback: dim to 0.6 and shrink to 97% over
                // 100 ms.
                MotionEvent.ACTION_DOWN -> {
                    // 按下时轻微降低透明度和缩放
                    view.animate()
                        .alpha(0.6f)
                        .scaleX(0.97f)
                        .scaleY(0.97f)
                        .setDuration(100)
                        .start()
                }

                // CANCEL restores the look too, so a drag off the bar does not leave it dimmed.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    view.animate()
                        .alpha(1.0f)
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(100)
                        .start()
                }
            }
            false // 返回 false 允许点击事件继续传递
        }

        // Runs in a fixed order: log, click tracking, a possible ACK, then the host click
        // callback. The host callback runs whether or not an ACK was sent.
        binding.progressContainer.setOnClickListener {
            XHSLog.r(logTag, "DR Progress Bar clicked, isDRCardInScreen: $isDRCardInScreen, currentState: $currentState, hasTriggeredAck: $hasTriggeredAck")
            message?.let {
                UBATrackerUtils.drTopBarClick(it.researchId,UBATrackerUtils.getSessionType(context))
            }

            // 点击时检查：如果DR卡片不在屏幕内且是终态，触发ACK
            if (!isDRCardInScreen && isFinishedState(currentState)) {
                // This is the ACK path for a finished bar tapped while no DR card is visible. The
                // ACK still goes through the once-only guard.
                XHSLog.r(logTag, "Click: Card not in screen and finished state, triggering ACK")
                triggerAckIfNeeded()
            }

            // The callback was wrapped by setOnClickListener and passes the current message, which
            // may be null.
            onClickCallback?.invoke()
        }
    }

    /**
     * 设置可见性变化回调
     */
    fun setOnVisibilityChangedCallback(callback: (Boolean) -> Unit) {
        // Holds a single listener; a later call replaces the earlier one.
        onVisibilityChangedCallback = callback
    }

    /**
     * 重置强制隐藏标记 (开启新DR攻略时调用）
     */
    fun resetForceHidden() {
        XHSLog.r(logTag,"resetForceHidden: 开启新的DR攻略，重置强制隐藏标记")
        // Until this runs, every updateVisibility call after requestHide returns early.
        forceHidden = false
    }

    /**
     * 请求隐藏Progress Bar（用户主动触发）
     * 确保UI更新在主线程执行
     */
    fun requestHide() {
        // post queues the hide on the view's message queue, so updates already queued still run
        // before it.
        post {
            hideAndUnInit()
        }
    }

    /**
     * 隐藏并重置 UI（用户主动退出 DR 模式）
     */
    private fun hideAndUnInit() {
        XHSLog.r(logTag,"hideAndUnInit: 用户主动中断，强制隐藏 Topbar")

        // 设置强制隐藏标记，防止 shouldShow 被重新计算为 true
        forceHidden = true

        // 1. 清理动画资源
        binding.statusIcon.cancelAnimation()

        // 2. 直接隐藏（无动画）
        setProgressVisible(false, animate = false)

        // 3. 重置状态
        currentState = 0
        // Clearing the flags lets the next message start a fresh run; a later 1 state will need a
        // new ACK.
        hasShownCardAfterFinish = false
        isDRCardInScreen = false
        hasTriggeredAck = false

        // With message null, topBarResearchId returns null and the callbacks receive null.
        message = null
    }

    /**
     * 更新 UI 数据
     */
    fun updateData(msg: ChatAnswerDRTopBarLoadingMessage) {
        // Read before currentState is overwritten at the end, so the transition checks compare old
        // with new.
        val oldState = currentState
        val newState = msg.status

        // 更新 DR Session 上下文

        message=msg

        XHSLog.r(logTag,"updateData: previousState: $oldState, newState: $newState, isDRCardInScreen: $isDRCardInScreen, msg: $msg")

        // 检测状态变更
        val isToFinished = (oldState == 1 && isFinishedState(newState))

        // True only when the previous state was loading. For example, 1→2 is true, while 0→2 and
        // 2→4 are false. This flag also decides whether updateText animates.
        if (isToFinished) {
            // 从前置状态(loading)变更到结果态，重置 UI 展示判断，以便下次卡片回来时重新展示
            hasShownCardAfterFinish = false
            XHSLog.r(logTag,"updateData: State changed from LOADING to finished state, reset hasShownCardAfterFinish")

            // 从前置状态变更到终态时，如果DR卡片已经在屏幕内，立即触发ACK
            if (isDRCardInScreen) {
                XHSLog.r(logTag,"updateData: Card is in screen and state changed from LOADING, triggering ACK")
                // If a card is already on screen at the moment the run finishes, the ACK goes out
                // now instead of waiting for a tap.
                triggerAckIfNeeded()
            }
        }

        // Repeated loading messages (1→1) keep the flags; only entering loading from 0, 2, 3 or 4
        // resets them.
        if (newState == 1 && oldState != 1) {
            // 新攻略开始，重置状态
            hasShownCardAfterFinish = false
            hasTriggeredAck = false  // 新攻略开始时，重置ACK触发标志
            XHSLog.r(logTag,"updateData: State changed to LOADING, reset hasShownCardAfterFinish and hasTriggeredAck")
        }

        currentState = newState

        // The text animates, including the width change, only on the loading→finished transition;
        // other updates swap the text directly.
        updateText(msg, isToFinished)
        updateAnimation(msg)
    }

    /**
     * 根据数据更新动画
     */
    fun updateAnimation(message: ChatAnswerDRTopBarLoadingMessage) {
        // Any status outside 1–4, such as 0, leaves the current animation untouched.
        when(message.status) {
            1 -> {
                binding.statusIcon.setAnimation(R.raw.dr_topbar_loading)
                // The loading icon is set to repeat with -1; the finished icons use 0 so they play
                // once and stop.
                binding.statusIcon.setRepeatCount(-1)
                binding.statusIcon.playAnimation()
            }
            2 -> {
                binding.statusIcon.setAnimation(R.raw.dr_topbar_success)
                binding.statusIcon.setRepeatCount(0)
                binding.statusIcon.playAnimation()
            }
            3 -> {
                binding.statusIcon.setAnimation(R.raw.dr_topbar_pause)
                binding.statusIcon.setRepeatCount(0)
                binding.statusIcon.playAnimation()
            }
            4 -> {
                binding.statusIcon.setAnimation(R.raw.dr_topbar_failed)
                binding.statusIcon.setRepeatCount(0)
                binding.statusIcon.playAnimation()
            }
        }
    }

    /**
     * 更新状态文本（支持淡入淡出动画）
     */
    fun updateText(message: ChatAnswerDRTopBarLoadingMessage, animateChange: Boolean) {
        // While loading with no positive remaining time, statusText is null and the TextView shows
        // empty text.
        val statusText = when (message.status) {
            1 -> formatRemainingTime(message.remainingTime)
            2 -> "已完成"
            3 -> "已暂停"
            4 -> "已停止"
            else -> ""
        }

        binding.progressTitle.setText(message.name)

        // 状态文本更新
        if (binding.progressStatus.text.toString() != statusText) {
            // Cancelling drops a pending fade whose end action has not run yet, so only the newest
            // text gets applied.
            binding.progressStatus.animate().cancel()

            if (animateChange) {
                // 终态变化时才使用宽度动画
                val oldWidth = binding.progressContainer.width
                binding.progressStatus.animate()
                    .alpha(0f)
                    .setDuration(200)
                    .setInterpolator(interpolator)
                    .withEndAction {
                        // The text is swapped once the 200 ms fade-out ends, while the label is
                        // fully transparent.
                        binding.progressStatus.text = statusText

                        // 测量新文本后的宽度
                        binding.progressStatus.measure(
                            View.MeasureSpec.makeMeasureSpec(
                                0,
                                View.MeasureSpec.UNSPECIFIED
                            ),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        )
                        // Measuring with UNSPECIFIED gives the natural width with the new text.
                        // For example, going from a longer remaining-time label to "已完成" yields a
                        // smaller newWidth, so the container shrinks.
                        binding.progressContainer.measure(
                            View.MeasureSpec.makeMeasureSpec(
                                0,
                                View.MeasureSpec.UNSPECIFIED
                            ),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        )
                        val newWidth = binding.progressContainer.measuredWidth

                        XHSLog.infoAppLog(logTag,"Width animation: oldWidth=$oldWidth, newWidth=$newWidth")

                        // 执行宽度动画
                        val widthAnimator = android.animation.ValueAnimator.ofInt(oldWidth, newWidth)
                        widthAnimator.duration = 200
                        widthAnimator.interpolator = interpolator
                        widthAnimator.addUpdateListener { animator ->
                            val params = binding.progressContainer.layoutParams
                            // Each frame pins the container to a fixed pixel width between
                            // oldWidth and newWidth.
                            params.width = animator.animatedValue as Int
                            binding.progressContainer.layoutParams = params
                        }
                        widthAnimator.addListener(object : android.animation.AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: android.animation.Animator) {
                                // 宽度动画结束后恢复 WRAP_CONTENT
                                val params = binding.progressContainer.layoutParams
                                // Going back to WRAP_CONTENT lets later text changes size the
                                // container naturally.
                                params.width = LayoutParams.WRAP_CONTENT
                                binding.progressContainer.layoutParams = params
                            }
                        })
                        // The width animation and the fade-in start together and both last 200 ms.
                        widthAnimator.start()

                        // 文本淡入
                        binding.progressStatus.animate()
                            .alpha(1f)
                            .setDuration(200)
                            .setInterpolator(interpolator)
                            .withEndAction {
                                // 动画完成后恢复 WRAP_CONTENT
                                val params = binding.progressContainer.layoutParams
                                // The fade-in's end also restores WRAP_CONTENT, so the width is
                                // reset whichever animation finishes last.
                                params.width = LayoutParams.WRAP_CONTENT
                                binding.progressContainer.layoutParams = params
                            }
                            .start()
                    }
                    .start()
            } else {
                // 普通文本更新（常规剩余时间，宽度不变）
                binding.progressStatus.text = statusText
                // Alpha is reset in case a cancelled fade left the label partly transparent.
                binding.progressStatus.alpha = 1f
            }
        }
    }

    /**
     * 剩余时间文本：按分钟向上取整，至少 1 分钟；无剩余时间时返回 null
     */
    fun formatRemainingTime(seconds: Int?): String? {
        // Minutes are rounded up. For example, 61 s gives (61+59)/60 = 2 and "预计2分钟"; 60 s and 1 s
        // both give 1.
        if (seconds == null || seconds <= 0) return null
        val minutes = (seconds + 59) / 60
        return "预计${minutes.coerceAtLeast(1)}分钟"
    }

    /**
     * 更新可见性，判断DR卡片是否在屏幕内
     * @param isDRPlanningCardInScreen DR planning卡片是否在屏幕内
     * @param isDRResultCardInScreen DR result卡片是否在屏幕内
     * @param isDRHintCardInScreen DR hint卡片（白框提示）是否在屏幕内
     */
    fun updateVisibility(
        isDRPlanningCardInScreen: Boolean,
        isDRResultCardInScreen: Boolean,
        isDRHintCardInScreen: Boolean
    ) {
        // 如果Progress Bar处于强制隐藏状态，不更新可见性
        if (forceHidden) {
            // While force hidden, isDRCardInScreen and hasShownCardAfterFinish are not updated
            // either.
            XHSLog.infoAppLog(logTag,"updateVisibility: Force hidden, skipping visibility update")
            return
        }

        XHSLog.infoAppLog(logTag,"DRTopbar updateVisibility: isDRPlanningCardInScreen: $isDRPlanningCardInScreen, isDRResultCardInScreen: $isDRResultCardInScreen, isDRHintCardInScreen: $isDRHintCardInScreen, currentState: $currentState, hasShownCardAfterFinish: $hasShownCardAfterFinish")
        val shouldShow: Boolean

        // 在终态下，如果有DR卡片进入屏幕，则标记为已显示（阅后即焚）
        if (isDRPlanningCardInScreen || isDRResultCardInScreen || isDRHintCardInScreen) {
            if (isFinishedState(currentState)) {
                // Once set, this stays true until the next loading→finished or entry into loading.
                // For example, in state 2 a card appears and the bar hides; when the card scrolls
                // away, the bar stays hidden.
                hasShownCardAfterFinish = true
                XHSLog.r(logTag,"updateVisibility: DR card is in screen, marking as shown (阅后即焚)")
            }
        }

        // isDRCardInScreen 表示 DR Planning Card、DR Result Card 或 DR Hint Card 是否在屏幕内
        isDRCardInScreen = isDRPlanningCardInScreen || isDRResultCardInScreen || isDRHintCardInScreen

        // The decision per state: 0 and unknown values never show. Loading shows only when no card
        // is visible. Finished states follow the same rule, but only until a card has been seen.
        when (currentState) {
            0 -> {
                shouldShow = false
            }

            1 -> {
                // 加载中：当DR卡片和白框都不在屏幕内时才展示Progress Bar
                shouldShow = !(isDRPlanningCardInScreen || isDRResultCardInScreen || isDRHintCardInScreen)
            }

            2, 3, 4 -> {
                // 终态：已经在屏幕内显示过DR卡片 → 不挂载progress bar（不闪退）
                if (hasShownCardAfterFinish) {
                    shouldShow = false
                } else {
                    // 未显示过：在planning、result和白框卡片都不在屏幕内时显示progress bar
                    shouldShow = !(isDRPlanningCardInScreen || isDRResultCardInScreen || isDRHintCardInScreen)
                }
            }

            else -> {
                shouldShow = false
            }
        }

        XHSLog.infoAppLog(logTag,"updateVisibility: shouldShow: $shouldShow, currentState:$currentState")
        // Uses the animated path; an animated hide starts a fade instead of hiding at once.
        setProgressVisible(shouldShow)
    }

    /**
     * 触发 ACK 回调（仅在需要时触发一次）
     */
    private fun triggerAckIfNeeded() {
        // Sets the guard before invoking, so a callback that leads back into this method does not
        // fire again.
        if (!hasTriggeredAck) {
            XHSLog.r(logTag,"triggerAckIfNeeded: Triggering ACK callback")

            // 标记已触发，避免重复触发
            hasTriggeredAck = true

            onAckCallback?.invoke()
        } else {
            XHSLog.r(logTag,"triggerAckIfNeeded: ACK already triggered, skipping")
        }
    }

    private fun isFinishedState(state: Int) = state == 2 || state == 3 || state == 4

    /**
     * UI 可见性控制
     */
    fun setProgressVisible(visible: Boolean, animate: Boolean = true) {
        val targetVisibility = if (visible) View.VISIBLE else View.GONE

        // When the visibility already matches, the only action is to reverse an unfinished
        // fade-out. Register, tracker and callbacks therefore run once per real change.
        if (visibility == targetVisibility) {
            if (visible && isHiding) {
                // 渐隐未完成时重新显示：取消渐隐并恢复透明度
                animate().cancel()
                isHiding = false
                // A cancelled fade-out skips its end action, so the bar stays registered and no
                // hidden callback is sent.
                animate().alpha(1f).setDuration(200).start()
            }
            return
        }

        if (animate) {
            if (visible) {
                // 显示：渐显动画
                alpha = 0f
                visibility = View.VISIBLE
                animate().alpha(1f).setDuration(200).start()

                // 注册到优先级管理器
                OverlayPriorityManager.register(
                    "dr_topbar",
                    100
                )

                triggerShowTracker()

                // 触发可见性变化回调（显示）
                onVisibilityChangedCallback?.invoke(true)
            } else {
                // 隐藏：渐隐动画
                isHiding = true
                // Visibility stays VISIBLE for the 200 ms fade, so a show request during it takes
                // the isHiding branch above. Unregistering and the hidden callback wait for the
                // end action.
                animate()
                    .alpha(0f)
                    .setDuration(200)
                    .withEndAction {
                        isHiding = false
                        this.visibility = View.GONE

                        // 从优先级管理器注销
                        OverlayPriorityManager.unregister("dr_topbar")

                        // 触发可见性变化回调（隐藏）
                        onVisibilityChangedCallback?.invoke(false)
                    }
                    .start()
            }
        } else {
            // 无动画切换
            this.visibility = targetVisibility
            // Resets alpha in case an earlier fade left it partial.
            this.alpha = 1f
            if (visible) {
                OverlayPriorityManager.register(
                    "dr_topbar",
                    100
                )
                triggerShowTracker()
            } else {
                OverlayPriorityManager.unregister("dr_topbar")
            }

            // 触发可见性变化回调（无动画）
            onVisibilityChangedCallback?.invoke(visible)
        }

        // For an animated hide, this logs when the fade starts, before visibility actually becomes
        // GONE.
        XHSLog.r(logTag,"Progress bar visibility changed to: $targetVisibility")
    }

    /**
     * Nothing is tracked when no message is held.
     */
    private fun triggerShowTracker() {
        message?.let {
            XHSLog.r(logTag,"triggerShowTracker: Triggering show tracker, researchId=${it.researchId}")
            UBATrackerUtils.drTopBarShow(it.researchId,UBATrackerUtils.getSessionType(context))
        }
    }

    /**
     * This is an overload taking a function, not a View.OnClickListener. It hooks the
     * progressContainer tap handled in setupListeners, not taps on this view itself.
     */
    fun setOnClickListener(callback: (ChatAnswerDRTopBarLoadingMessage?) -> Unit) {
        onClickCallback = {
            callback.invoke(message)
        }
    }

    /**
     * The ACK callback receives the message held at the time the ACK fires.
     */
    fun setOnACKCallback(callback: (ChatAnswerDRTopBarLoadingMessage?) -> Unit) {
        onAckCallback = {
            callback.invoke(message)
        }
    }

    companion object {
        /**
         * Shared tag for all XHSLog calls in this view.
         */
        private val logTag="dian-DRTopBarView"
    }
}
