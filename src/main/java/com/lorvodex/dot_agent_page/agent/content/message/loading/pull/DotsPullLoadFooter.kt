/*
 * Shows and hides a loading footer by changing its own layout height, so the space it takes grows
 * as it is dragged. A caller writes drag distance into visibleHeight, which clamps it to the stay
 * height and switches between NORMAL and RELEASE at half that height. onRelease then either
 * animates back to zero or calls startLoading, which fixes the height, loops the Lottie and fires
 * onLoadTriggered. While LOADING, writes to visibleHeight are ignored until complete() animates to
 * zero and, if the state was not changed meanwhile, returns to NORMAL and rewinds the Lottie.
 */
package com.lorvodex.dot_agent_page.agent.content.message.loading.pull

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.qualenex.diandian.R
import kotlin.jvm.JvmOverloads

// 上滑露出的 Lottie 加载底栏
// 以真实的 height 变化来实现上滑顶起列表的效果。
// 松手后进入驻留状态，调用 complete() 后才会收起。
class DotsPullLoadFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Called only from startLoading, so both onRelease past the threshold and reset() fire it,
     * right after the expand animation has started rather than after it ends.
     */
    var onLoadTriggered: (() -> Unit)? = null

    // 松手后驻留的标准高度
    private val stayHeight = (24 * resources.displayMetrics.density).toInt()

    // 触发“松手后确认加载”的上滑高度阈值。
    private val releaseThreshold = stayHeight / 2

    // 可拖出的最大高度。
    private val maxThreshold = stayHeight

    // 高度动画时长
    private val animDuration: Long

    /**
     * Only LOADING blocks visibleHeight writes; COMPLETE lasts just while the collapse animation
     * runs.
     */
    private var state: DotsPullLoadState

    private val lottieView: LottieAnimationView

    init {
        animDuration = 250L
        state = DotsPullLoadState.NORMAL
        clipChildren = true
        clipToPadding = true
        // With attachToRoot set to true, the layout's children are added to this view itself.
        LayoutInflater.from(context).inflate(R.layout.dots_pull_load_footer, this, true)
        lottieView = findViewById(R.id.pullLoadFooterLottie)
        lottieView.repeatCount = ValueAnimator.INFINITE
        // Height starts at 0 so the footer takes no space until dragged; layout params that are
        // already present keep their type and only their height is changed.
        layoutParams = (layoutParams ?: ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0
        )).apply {
            height = 0
        }
    }

    val standardHeight: Int
        get() = stayHeight

    /**
     * Reads the current layout height; on write, with a 72 px stay height, 100 becomes 72 and sets
     * RELEASE, and 20 stays 20 and sets NORMAL. Writes during COMPLETE still apply and move the
     * state away from COMPLETE, so complete()'s end callback then skips its reset.
     */
    var visibleHeight: Int
        get() = layoutParams?.height ?: 0
        set(value) {
            if (state == DotsPullLoadState.LOADING) {
                return
            }
            val clamped = value
                .coerceAtLeast(0)
                .coerceAtMost(maxThreshold)
            // Without layout params nothing changes, including the state.
            val lp = layoutParams ?: return
            if (lp.height != clamped) {
                lp.height = clamped
                requestLayout()
            }
            val newState = if (clamped >= releaseThreshold) {
                DotsPullLoadState.RELEASE
            } else {
                DotsPullLoadState.NORMAL
            }
            if (newState != state) {
                state = newState
            }
        }

    /**
     * 手势结束：低于松手阈值回弹,高于松手阈值则进入加载
     * @return 是否触发了加载
     */
    fun onRelease(): Boolean {
        if (state == DotsPullLoadState.LOADING) {
            return false
        }
        if (state == DotsPullLoadState.RELEASE) {
            startLoading()
            return true
        }
        // Below the threshold the state is already NORMAL, so only the height animates back to 0.
        smoothScrollTo(0)
        return false
    }

    /**
     * 强制展开并进入加载，触发 onLoadTriggered 回调
     */
    fun reset() {
        // Prevents a second onLoadTriggered while a load is running.
        if (state == DotsPullLoadState.LOADING) {
            return
        }
        startLoading()
    }

    /**
     * 进入加载态：播放 Lottie、展开到标准高度并通知 onLoadTriggered
     */
    fun startLoading() {
        state = DotsPullLoadState.LOADING
        // Checked so that a loop that is already playing is not restarted.
        if (!lottieView.isAnimating) {
            lottieView.playAnimation()
        }
        smoothScrollTo(stayHeight)
        onLoadTriggered?.invoke()
    }

    /**
     * 加载完成后收起，收起后恢复为 NORMAL 并重置 Lottie
     */
    fun complete() {
        // Returns only when idle and fully hidden; a call while dragged or in RELEASE still
        // collapses the footer.
        if (state == DotsPullLoadState.NORMAL && visibleHeight == 0) {
            return
        }
        state = DotsPullLoadState.COMPLETE
        smoothScrollTo(0) {
            // Skipped if a drag or a new load changed the state during the collapse, so that newer
            // state and its playing Lottie are kept.
            if (state != DotsPullLoadState.COMPLETE) return@smoothScrollTo
            state = DotsPullLoadState.NORMAL
            if (lottieView.isAnimating) {
                lottieView.cancelAnimation()
            }
            // Rewinds to the first frame so the next load starts from the beginning.
            lottieView.progress = 0f
        }
    }

    // 执行高度动画,动画结束时执行回调 afterSure
    fun smoothScrollTo(targetHeight: Int, afterSure: (() -> Unit)? = null) {
        // If the footer is already at the target, afterSure runs right away, before this method
        // returns.
        val current = visibleHeight
        if (current == targetHeight) {
            afterSure?.invoke()
            return
        }
        ValueAnimator.ofInt(current, targetHeight).apply {
            duration = animDuration
            addUpdateListener { anim ->
                val value = anim.animatedValue as Int
                // Writes the height directly, bypassing the clamp and the LOADING guard in
                // visibleHeight, so any target height is applied.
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

}
