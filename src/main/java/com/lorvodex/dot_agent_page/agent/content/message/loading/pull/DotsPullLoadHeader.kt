/*
 * Uses the same height-driven pull as the footer, for a header with two display modes: a hint row
 * shown while NORMAL or RELEASE, and a Lottie frame shown while LOADING. Every state change goes
 * through applyState, which swaps the two modes and starts or rewinds the Lottie. COMPLETE leaves
 * the display as it is, so the loading animation keeps playing while the header collapses and is
 * reset only when NORMAL is applied at the end. The setter also fires onHintShown each time the
 * height rises from 0, and reset() enters LOADING without calling onLoadTriggered.
 */
package com.lorvodex.dot_agent_page.agent.content.message.loading.pull

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.qualenex.diandian.R
import kotlin.jvm.JvmOverloads

// 下拉露出的加载头部
// 由提示文案和 Lottie 组成，以真实的 height 变化来实现下拉顶起列表的效果。
// 松手后进入驻留状态，调用 complete() 后才会收起。
class DotsPullLoadHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // 松手后驻留的标准高度
    private val stayHeight = (54 * resources.displayMetrics.density).toInt()

    // 触发“松手后确认加载”的下拉高度阈值。
    private val releaseThreshold = stayHeight / 2

    // 可拖出的最大高度。
    private val maxThreshold = stayHeight

    // 高度动画时长
    private val animDuration: Long

    /**
     * Changed only through applyState, so the visible mode always matches it.
     */
    private var state: DotsPullLoadState

    private val hintModeView: LinearLayout
    private val lottieModeView: FrameLayout
    private val arrowIv: ImageView
    private val hintTv: TextView
    private val lottieView: LottieAnimationView

    init {
        animDuration = 250L
        state = DotsPullLoadState.NORMAL
        clipChildren = true
        clipToPadding = true
        LayoutInflater.from(context).inflate(R.layout.dots_pull_load_header, this, true)
        hintModeView = findViewById(R.id.pullLoadHeaderHintMode)
        lottieModeView = findViewById(R.id.pullLoadHeaderLottieMode)
        arrowIv = findViewById(R.id.pullLoadHeaderArrowStart)
        hintTv = findViewById(R.id.pullLoadHeaderText)
        lottieView = findViewById(R.id.pullLoadHeaderLottie)
        lottieView.repeatCount = ValueAnimator.INFINITE
        layoutParams = (layoutParams ?: ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0
        )).apply {
            height = 0
        }
        // Applies NORMAL at once so the hint row is visible and the Lottie frame is hidden,
        // whatever visibilities the layout declares.
        applyState(DotsPullLoadState.NORMAL)
    }

    val standardHeight: Int
        get() = stayHeight

    var visibleHeight: Int
        get() = layoutParams?.height ?: 0
        set(value) {
            if (state == DotsPullLoadState.LOADING) {return}
            val clamped = value
                .coerceAtLeast(0)
                .coerceAtMost(maxThreshold)
            val lp = layoutParams ?: return
            // Kept from before the write so the check below can see that the header was fully
            // hidden.
            val oldHeight = lp.height
            if (oldHeight != clamped) {
                lp.height = clamped
                requestLayout()
            }
            // 从完全收起到开始露出时通知一次
            if (oldHeight == 0 && clamped > 0) {
                // Fires once per reveal: the header must return to 0 before it can fire again, and
                // it never fires during LOADING because the setter returns early.
                onHintShown?.invoke()
            }
            val newState = if (clamped >= releaseThreshold) {
                DotsPullLoadState.RELEASE
            } else {
                DotsPullLoadState.NORMAL
            }
            // applyState runs only on a change, so the Lottie is not cancelled and rewound on
            // every drag step.
            if (newState != state) {
                applyState(newState)
            }
        }

/**
 * 切换状态
 * NORMAL/RELEASE 显示提示,LOADING 显示 lottie,COMPLETE 保持当前显示
 */
private fun applyState(newState: DotsPullLoadState) {
    state = newState

    when (newState) {
        DotsPullLoadState.NORMAL,
        DotsPullLoadState.RELEASE -> {
            hintModeView.visibility = View.VISIBLE
            lottieModeView.visibility = View.GONE
            if (lottieView.isAnimating) {
                lottieView.cancelAnimation()
            }
            lottieView.progress = 0f
        }

        DotsPullLoadState.LOADING -> {
            hintModeView.visibility = View.GONE
            lottieModeView.visibility = View.VISIBLE
            if (!lottieView.isAnimating) {
                lottieView.playAnimation()
            }
        }

        // No change to the views: the Lottie stays visible and playing during the collapse, and
        // the NORMAL state applied afterwards stops and rewinds it.
        DotsPullLoadState.COMPLETE -> {

        }
    }
}

    /**
     * 手势结束：低于松手阈值回弹,高于松手阈值则锁定高度等待加载
     * @return 是否触发了加载
     */
    fun onRelease(): Boolean {
        if (state == DotsPullLoadState.LOADING) { return false }
        if (state == DotsPullLoadState.RELEASE) {
            // LOADING is set before the animation starts, so visibleHeight writes during the
            // expand are ignored.
            applyState(DotsPullLoadState.LOADING)
            smoothScrollTo(stayHeight)
            // Fires right after the expand animation has started, not when it ends.
            onLoadTriggered?.invoke()
            return true
        }
        smoothScrollTo(0)
        return false
    }

    /**
     * 强制展开并进入加载态，且不触发回调
     */
    fun reset() {
        // Prevents restarting the expand animation while a load is running.
        if (state == DotsPullLoadState.LOADING) return
        // Unlike onRelease, this never calls onLoadTriggered; it only switches the display and
        // expands the header.
        applyState(DotsPullLoadState.LOADING)
        smoothScrollTo(stayHeight)
    }

    /**
     * 加载完成后收起，收起后恢复为 NORMAL
     */
    fun complete() {
        // Returns only when idle and fully hidden; a call while dragged or in RELEASE still
        // collapses the header.
        if (state == DotsPullLoadState.NORMAL && visibleHeight == 0) {
            return
        }
        applyState(DotsPullLoadState.COMPLETE)
        smoothScrollTo(0) {
            // A pull or reset() during the collapse has moved on from COMPLETE; that state stays.
            if (state != DotsPullLoadState.COMPLETE) return@smoothScrollTo
            applyState(DotsPullLoadState.NORMAL)
        }
    }

    // 执行高度动画,动画结束时执行回调 afterSure
    fun smoothScrollTo(targetHeight: Int, afterSure: (() -> Unit)? = null) {
        val current = visibleHeight
        // If the header is already at the target, afterSure runs right away, before this method
        // returns.
        if (current == targetHeight) { afterSure?.invoke(); return }

        ValueAnimator.ofInt(current, targetHeight).apply {
            duration = animDuration
            addUpdateListener { anim ->
                val value = anim.animatedValue as Int
                // Writes the height directly, bypassing the clamp, the LOADING guard and
                // onHintShown in visibleHeight.
                val lp = layoutParams ?: return@addUpdateListener
                if (lp.height != value) {
                    lp.height = value
                    requestLayout()
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    afterSure?.invoke()
                }
            })
            start()
        }
    }

    val isLoading: Boolean
        get() = state == DotsPullLoadState.LOADING

    /**
     * Fired only from onRelease when it was in RELEASE.
     */
    var onLoadTriggered: (() -> Unit)? = null
    /**
     * Fired from the visibleHeight setter when the height goes from 0 to a positive value;
     * animations do not fire it.
     */
    var onHintShown: (() -> Unit)? = null
}
