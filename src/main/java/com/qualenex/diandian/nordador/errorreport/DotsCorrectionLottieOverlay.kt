/*
 * Shows a one-time guide card centred over the activity's content view. The card holds a Lottie
 * animation loaded from a remote URL, with a hint text under it. showIfFirstTime checks a stored
 * flag, then builds an overlay (whose init starts the async load) and calls show. show attaches
 * the card and stores the flag. The card is removed on tap, when the animation ends, or when
 * loading fails. The shared dismissed flag makes dismiss run only once, and it stops a late
 * composition from playing or a late show from attaching.
 */
package com.qualenex.diandian.nordador.errorreport

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.qualenex.diandian.R
import com.lorvodex.dots.util.DotsKVUtils
import com.lorvodex.xhs.log.XHSLog
import kotlin.math.roundToInt

/**
 * 纠错标注引导的居中悬浮层：Lottie 引导动画 + 文案，只展示一次。
 * 点击或动画结束即关闭。
 */
class DotsCorrectionLottieOverlay private constructor(private val activity: Activity) {

    /**
     * Height 0 with weight 1 makes the animation fill whatever height the hint text leaves inside
     * the fixed-size card. Ending playback closes the overlay, so the animation plays once.
     */
    private val lottieView = LottieAnimationView(activity).apply {
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            0,
            1f
        )
        addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: Animator) {
                dismiss()
            }
        })
    }

    private val hintView = TextView(activity).apply {
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = dipToPx(4) }
        setText(R.string.dots_errorClient_errorMarkingOnGraph)
        setTextColor(Color.WHITE)
        textSize = 13f
        typeface = Typeface.DEFAULT_BOLD
        gravity = Gravity.CENTER
    }

    /**
     * The dark background has rounded corners. isClickable makes taps on the card close it rather
     * than reach views underneath.
     */
    private val container = LinearLayout(activity).apply {
        background = GradientDrawable().apply {
            setColor(0xfc303034.toInt())
            cornerRadius = dipToPx(20).toFloat()
        }
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(dipToPx(20), dipToPx(4), dipToPx(20), dipToPx(16))
        isClickable = true
        setOnClickListener { dismiss() }
    }

    /**
     * Set once and never reset. show, dismiss and the load listener all check it, so every step
     * after closing becomes a no-op.
     */
    private var dismissed = false

    /**
     * Loading starts at construction, so the composition may arrive before or after show attaches
     * the card. Both orders work because the listener only sets and plays the composition.
     */
    init {
        loadLottie()
    }

    /**
     * If the activity has no content view, show returns without saving the flag, so a later
     * showIfFirstTime can try again.
     */
    private fun show() {
        if (dismissed) return
        container.addView(lottieView)
        container.addView(hintView)
        val contentView = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val params = FrameLayout.LayoutParams(
            dipToPx(131),
            dipToPx(144),
            Gravity.CENTER
        )
        contentView.addView(container, params)
        // The flag is stored only after the card is attached.
        saveGuideShown()
    }

    private fun dismiss() {
        if (dismissed) return
        dismissed = true
        // Stopping the animation before removal keeps it from running on a detached view.
        lottieView.cancelAnimation()
        (container.parent as? ViewGroup)?.removeView(container)
    }

    /**
     * On failure, dismiss either removes an already shown card or marks the overlay dismissed, so
     * a later show does nothing.
     */
    private fun loadLottie() {
        LottieCompositionFactory.fromUrl(activity, LOP_URL)
            .addListener {
                // 加载完成时浮层可能已被关闭
                if (dismissed) return@addListener
                lottieView.setComposition(it)
                lottieView.playAnimation()
            }
            .addFailureListener { XHSLog.errorAppLogWithThrowable("dian-${DotsCorrectionLottieOverlay::class.java.simpleName}", "loadLottie: from url failed, url=$LOP_URL", it); dismiss() }
    }

    /**
     * For example, at density 2.75, 131 dp gives 360.25, which rounds to 360 px.
     */
    private fun dipToPx(dp: Int): Int =
        (dp * activity.resources.displayMetrics.density).roundToInt()

    companion object {
        private const val KEY_GUIDE_SHOWN = "key_dots_correction_marking_guide_shown"
        private const val LOP_URL = "https://static.example/predy/104102q0325g37kv6l006j2a30ojp400000000039of41g"
        private fun isGuideShown(): Boolean =
            DotsKVUtils.getBoolean(KEY_GUIDE_SHOWN, false)

        private fun saveGuideShown() {
            DotsKVUtils.putBoolean(KEY_GUIDE_SHOWN, true)
        }

        // Each call creates a new instance. Once one instance has attached its card, the stored
        // flag blocks all later ones.
        fun showIfFirstTime(activity: Activity) {
            if (isGuideShown()) return
            DotsCorrectionLottieOverlay(activity).show()
        }
    }
}
