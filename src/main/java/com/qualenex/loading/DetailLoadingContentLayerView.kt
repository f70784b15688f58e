/*
 * Draws a loading overlay made of a title, a summary, an arrow and a Lottie animation, all from
 * one inflated binding. Callers reset it with showLoading, fill it with updateContent, and load a
 * clip with setAnimation or playAnimation, which leave the animation hidden and stopped. The
 * animator from createContentFadeInAnimator then shows and plays that clip when it starts. Every
 * public method first offers its call to PatchProxy and skips its own body when the proxy reports
 * the call as handled.
 */
package com.qualenex.loading

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Interpolator
import android.widget.FrameLayout
import com.qualenex.loading.databinding.DetailLoadingContentLayerBinding
import com.lorvodex.robust.PatchProxy

/**
 * 加载内容层 - 独立View组件，封装字幕、动画等所有内容
 */
class DetailLoadingContentLayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The binding is inflated with attachToParent set to true, so its children are added to this
     * FrameLayout during construction and the binding views can be used from then on.
     */
    private val binding = DetailLoadingContentLayerBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    // 点击监听器
    var onArrowClickListener: (() -> Unit)? = null

    /**
     * Asks LoadingAnimations for the resource that matches this action in animationMap, using the
     * empty string when the action is null. It loads that clip to loop forever but leaves the view
     * hidden and stopped until startLoadingAnimation runs.
     */
    private fun playAnimationForAction(action: String?, animationMap: Map<String, Int>) {
        if (PatchProxy.proxyVoid2Para(action, animationMap, this, DetailLoadingContentLayerView::class.java, 1350)) {
            return
        }
        val animationRes = LoadingAnimations.getAnimationForAction(action ?: "", animationMap)
        binding.lottie.apply {
            visibility = GONE
            // Cancelling first stops any clip still running from an earlier call before the new
            // one is loaded.
            cancelAnimation()
            setAnimation(animationRes)
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
        }
    }

    /**
     * Resets the layer for a new load. It clears the text and hides the animation, shows only the
     * now-empty title, and restores full opacity on all four views, which undoes any earlier
     * setContentAlpha.
     */
    fun showLoading() {
        if (PatchProxy.proxyVoid0Para(this, DetailLoadingContentLayerView::class.java, 1375)) return
        clearContent()
        binding.title.visibility = VISIBLE
        binding.summary.visibility = GONE
        binding.arrow.visibility = GONE
        binding.title.alpha = 1f
        binding.summary.alpha = 1f
        binding.arrow.alpha = 1f
        binding.lottie.alpha = 1f
    }

    /**
     * Only non-empty values change the views. An empty title leaves the previous title in place,
     * while an empty summary hides both the summary and the arrow. For example,
     * updateContent(null, "Tap") keeps the old title, shows the summary and the arrow, and makes
     * the whole layer clickable.
     */
    fun updateContent(title: String?, summary: String?) {
        if (PatchProxy.proxyVoid2Para(title, summary, this, DetailLoadingContentLayerView::class.java, 1357)) return

        // 设置标题
        if (!title.isNullOrEmpty()) {
            binding.title.visibility = VISIBLE
            binding.title.text = title
        }

        // 设置描述
        if (!summary.isNullOrEmpty()) {
            binding.summary.visibility = VISIBLE
            binding.summary.text = summary
        } else {
            binding.summary.visibility = GONE
        }

        // 设置点击监听器
        if (!summary.isNullOrEmpty()) {
            binding.arrow.visibility = VISIBLE
            // The listener is set on the whole layer, not on the arrow view. It reads
            // onArrowClickListener when a click happens, so a callback assigned later still takes
            // effect.
            setOnClickListener {
                onArrowClickListener?.invoke()
            }
        } else {
            binding.arrow.visibility = GONE
            setOnClickListener(null)
        }
    }

    /**
     * Empties both texts and stops and hides the animation. It leaves the visibility of the title,
     * summary and arrow unchanged, and keeps the loaded clip.
     */
    fun clearContent() {
        if (PatchProxy.proxyVoid0Para(this, DetailLoadingContentLayerView::class.java, 1370)) return
        binding.title.text = ""
        binding.summary.text = ""
        binding.lottie.cancelAnimation()
        binding.lottie.visibility = GONE
    }

    fun playAnimation(action: String?, animationMap: Map<String, Int>) {
        if (PatchProxy.proxyVoid2Para(action, animationMap, this, DetailLoadingContentLayerView::class.java, 1361)) {
            return
        }
        playAnimationForAction(action, animationMap)
    }

    /**
     * Follows the same loading steps as playAnimationForAction, but takes the resource directly.
     * The view stays hidden until startLoadingAnimation runs.
     */
    fun setAnimation(animationRes: Int) {
        if (PatchProxy.proxyVoid1Para(
                animationRes,
                this,
                DetailLoadingContentLayerView::class.java,
                1353
            )
        ) {
            return
        }
        binding.lottie.apply {
            visibility = GONE
            cancelAnimation()
            setAnimation(animationRes)
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
        }
    }

    /**
     * Shows and starts whichever clip was loaded last. The fade-in animator calls this when it
     * starts, so it runs after any startDelay.
     */
    fun startLoadingAnimation() {
        if (PatchProxy.proxyVoid0Para(this, DetailLoadingContentLayerView::class.java, 1355)) return
        binding.lottie.apply {
            visibility = VISIBLE
            playAnimation()
        }
    }

    /**
     * Stops the clip without hiding the view or clearing the loaded resource.
     */
    fun stopAnimation() {
        if (PatchProxy.proxyVoid0Para(this, DetailLoadingContentLayerView::class.java, 1356)) return
        binding.lottie.cancelAnimation()
    }

    /**
     * Changes only the title, summary and arrow, and leaves the alpha of the Lottie view as it
     * was. For example, setContentAlpha(0.5f) dims the text while the animation stays fully
     * opaque.
     */
    fun setContentAlpha(alpha: Float) {
        if (PatchProxy.proxyVoid1Para(
                alpha,
                this,
                DetailLoadingContentLayerView::class.java,
                1365
            )
        ) {
            return
        }
        binding.title.alpha = alpha
        binding.summary.alpha = alpha
        binding.arrow.alpha = alpha
    }

    /**
     * Builds an animator but does not start it, so the caller must call start(). The animator
     * fades the alpha of the whole layer from 0 to 1, which works on top of the per-child alpha
     * values set by setContentAlpha.
     */
    fun createContentFadeInAnimator(startDelay: Long, duration: Long): ObjectAnimator {
        val result = PatchProxy.proxy2Para(startDelay, duration, this, DetailLoadingContentLayerView::class.java, 1379)
        if (result.isSupported) {
            return result.result as ObjectAnimator
        }
        return ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).apply {
            this.duration = duration
            this.startDelay = startDelay
            interpolator = EaseOutCircInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    if (PatchProxy.proxyVoid1Para(animation, this, this::class.java, 1213)) {
                        return
                    }
                    // This runs once the startDelay has passed, so the Lottie clip appears and
                    // starts along with the fade.
                    startLoadingAnimation()
                }
            })
        }
    }

    // EaseOutCirc插值器
    class EaseOutCircInterpolator : Interpolator {
        /**
         * Computes a circular ease-out, f(t) = sqrt(1 - (t - 1)^2), which rises quickly and
         * flattens near the end. For example, t = 0.5 gives sqrt(0.75), about 0.866, while t = 0
         * and t = 1 give 0 and 1.
         */
        override fun getInterpolation(input: Float): Float {
            val result = PatchProxy.proxy1Para(input, this, EaseOutCircInterpolator::class.java, 1006)
            if (result.isSupported) {
                return result.result as Float
            }
            val value = input - 1f
            return Math.sqrt((1f - value * value).toDouble()).toFloat()
        }
    }
}
