/*
 * Hosts title, content and time text, an arrow icon and a Lottie view, all inflated into this
 * FrameLayout. Callers load a looping Lottie with setAnimation or playActionAnimation, which leave
 * it hidden and stopped. They fill the text with bindContent and then start the animator from
 * createContentFadeInAnimator, whose start reveals and plays the Lottie. stopAnimation only
 * cancels the Lottie and leaves its visibility as it is.
 */
package com.qualenex.diandian.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.qualenex.common.view.LineHeightTextView
import com.qualenex.common.view.showIf
import com.qualenex.diandian.databinding.ChatPlanningContentLayerBinding
import com.qualenex.loading.LoadingAnimations

/**
 * PlanningContentLayerView
 *
 * 内容层：
 * - 展示规划内容
 * - 提供流入动效（流入阶段播放 Lottie）
 */
class PlanningContentLayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * attachToRoot is true, so the inflated views become direct children of this layer; the
     * getters below read them from the binding on each access.
     */
    private val binding = ChatPlanningContentLayerBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    private val lottieAnim: LottieAnimationView get() = binding.lottieAnimation
    private val tvTitle: LineHeightTextView get() = binding.titleText
    private val tvContent: LineHeightTextView get() = binding.contentText
    private val tvTime: LineHeightTextView get() = binding.timeText
    private val arrowIcon: ImageView get() = binding.arrowIcon

    /**
     * 创建内容淡入动画
     *
     * @param delayMillis 延迟启动时间
     * @param durationMillis 动画时长
     */
    fun createContentFadeInAnimator(
        delayMillis: Long,
        durationMillis: Long
    ): ObjectAnimator {
        // Animates the alpha of the whole layer, Lottie included, from 0 to 1; starting the
        // returned animator is left to the caller.
        val fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).apply {
            duration = durationMillis
            startDelay = delayMillis
            interpolator = EaseOutCircInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    startLottiePlayback()
                }
            })
        }
        
        return fadeInAnimator
    }

    fun startLottiePlayback() {
        lottieAnim.apply {
            visibility = View.VISIBLE
            playAnimation()
        }
    }

    /**
     * 设置不同buttonName对应的动画
     * @param playButtonName 实际播放的动画的buttonName
     * @param animationMap 动画映射
     */
    private fun setActionAnimation(playButtonName: String?, animationMap: Map<String, Int>) {
        val targetAnimation =
            LoadingAnimations.getAnimationForAction(playButtonName ?: "", animationMap)

        lottieAnim.apply {
            // Hidden and cancelled, so a newly loaded animation stays unseen until
            // startLottiePlayback runs.
            visibility = View.GONE
            cancelAnimation()
            setAnimation(targetAnimation)
            repeatCount = LottieDrawable.INFINITE
            repeatMode = LottieDrawable.RESTART
        }
    }

    /**
     * 设置动画
     */
    fun setAnimation(animationRes: Int) {
        lottieAnim.apply {
            visibility = View.GONE
            cancelAnimation()
            setAnimation(animationRes)
            repeatCount = LottieDrawable.INFINITE
            repeatMode = LottieDrawable.RESTART
        }
    }

    /**
     * 绑定内容到视图
     */
    fun bindContent(title: String?, content: String?, time: String?) {
        // A null or empty title or content leaves that view's current text and visibility
        // untouched; only the time view is hidden when its value is missing.
        if (!title.isNullOrEmpty()) {
            tvTitle.showIf(true)
            tvTitle.text = title
        }

        if (!content.isNullOrEmpty()) {
            tvContent.showIf(true)
            tvContent.text = content
        }

        if (!time.isNullOrEmpty()) {
            tvTime.text = time
            tvTime.showIf(true)
        } else {
            tvTime.showIf(false)
        }
    }

    /**
     * 设置内容透明度（用于淡入动画）
     */
    fun setContentAlpha(alpha: Float) {
        // These alphas multiply with the layer's own alpha set by the fade animator; the Lottie
        // view is not changed here.
        tvTitle.alpha = alpha
        tvContent.alpha = alpha
        tvTime.alpha = alpha
        arrowIcon.alpha = alpha
    }

    /**
     * 停止动画
     */
    fun stopAnimation() {
        lottieAnim.cancelAnimation()
    }

    /**
     * 播放指定动作的动画
     */
    fun playActionAnimation(playButtonName: String?, animationMap: Map<String, Int>) {
        // Only loads the animation; the Lottie stays hidden until startLottiePlayback or the fade
        // animator starts.
        setActionAnimation(playButtonName, animationMap)
    }

    /**
     * Ease-Out-Circ 插值器
     */
    private class EaseOutCircInterpolator : Interpolator {
        override fun getInterpolation(input: Float): Float {
            // Computes sqrt(1 - (t - 1)^2): t = 0 gives 0, t = 0.5 gives about 0.87 and t = 1
            // gives 1, so the fade moves fast early and slows near the end.
            return kotlin.math.sqrt(1f - (input - 1f) * (input - 1f))
        }
    }
}
