/*
 * Stacks a price bar and a number-animation overlay in one FrameLayout. Price changes are animated
 * on top of the bar, which stays hidden underneath. applyAttributes reads settings from a map and
 * registers a draw listener on the bar. When the bar reports a draw, playPriceAnimation sizes and
 * places the overlay from the bar's AnimationPriceItem and starts the number animation. A
 * generation counter is shared state: applyAttributes and detaching both bump it, and draw and
 * finish callbacks from an older generation return without acting. The bar's animPlaying flag is
 * true only while the overlay is showing.
 */
package com.lorvodex.commercial.beehive.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import com.lorvodex.commercial.beehive.entities.AnimationPriceItem
import com.lorvodex.commercial.beehive.entities.Gravity
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhstheme.SkinConfig
import android.view.Gravity as ViewGravity

/**
 * 价格滚动容器
 *
 * 动画期间：盖一个 View 在 priceView 上显示 old→new 的数字动画，底下的 priceView 被遮挡
 */
class TradePriceAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** 滚动完成回调 */
    interface AnimationListener {
        fun onAnimationFinished()
    }

    private val priceBar = TradePriceBarView(context)
    private val numberOverlay = TradeNumberAnimationOverlay(context)
    /**
     * Each callback captures the current value of this counter and acts only if the value is still
     * current.
     */
    private var generation = 0
    var animationListener: AnimationListener? = null

    init {
        addView(
            priceBar,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = ViewGravity.START or ViewGravity.TOP
            }
        )
        // The overlay is added second, so it draws above the bar.
        addView(
            numberOverlay,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = ViewGravity.START or ViewGravity.TOP
            }
        )
    }

    val priceView: TradePriceBarView get() = priceBar

    // 从 priceView 同步 gravity 到容器 LayoutParams
    fun syncGravity() {
        if (PatchProxy.proxyVoid0Para(this, TradePriceAnimationView::class.java, 1609)) {
            return
        }
        // Nothing happens unless the bar holds this FrameLayout's LayoutParams.
        val params = priceBar.layoutParams as? LayoutParams ?: return
        // This maps each entity gravity value to the matching Android constant. Reassigning
        // layoutParams below triggers a new layout pass.
        params.gravity = when (priceBar.gravity) {
            Gravity.START -> ViewGravity.START
            Gravity.END -> ViewGravity.END
            Gravity.CENTER -> ViewGravity.CENTER
            Gravity.TOP -> ViewGravity.TOP
            Gravity.BOTTOM -> ViewGravity.BOTTOM
            Gravity.CENTER_HORIZONTAL -> ViewGravity.CENTER_HORIZONTAL
            Gravity.CENTER_VERTICAL -> ViewGravity.CENTER_VERTICAL
        }
        priceBar.layoutParams = params
    }

    override fun getBaseline(): Int {
        val result = PatchProxy.proxy0Para(this, TradePriceAnimationView::class.java, 1610)
        if (result.isSupported) {
            return result.result as Int
        }
        val barBaseline = priceBar.baseline
        // The bar's baseline is converted into container coordinates by adding the bar's top. A
        // value of -1 means no baseline and is passed through unchanged.
        return if (barBaseline == -1) -1 else priceBar.top + barBaseline
    }

    fun applyAttributes(attributes: Map<String, Any?>) {
        if (PatchProxy.proxyVoid1Para(attributes, this, TradePriceAnimationView::class.java, 1608)) {
            return
        }
        // The counter is bumped before the reset, so listeners from any earlier call see a
        // mismatch and stop.
        val currentGeneration = ++generation
        resetAnimation()

        // A Boolean passes through, a number is true when non-zero, only the exact strings "true"
        // and "false" are read, and anything else counts as false.
        val shouldPlay = attributes["play_price_animation"].toBoolean()
        if (!shouldPlay) {
            // An empty listener replaces any earlier one, so an earlier configuration can no
            // longer start an animation.
            priceBar.setOnIntPriceViewDrawListener { }
            return
        }

        // Running the value through Long normalises it, so "007" becomes "7". A missing or
        // non-numeric value becomes "0".
        val initPrice = attributes["init_animation_price"]?.toString()
            ?.toLongOrNull()
            ?.toString() ?: "0"
        val defaultBg = parseColor(attributes["price_animation_background"], Color.WHITE)
        val darkBg = parseColor(attributes["price_animation_background_dark"], Color.WHITE)
        val scaleMode = attributes["price_animation_v2"].toBoolean()
        // A negative duration is clamped to 0. A missing or unparseable duration falls back to
        // 1000 ms.
        val duration = attributes["price_animation_duration"]?.toString()
            ?.toLongOrNull()
            ?.coerceAtLeast(0L) ?: 1000L

        priceBar.setOnIntPriceViewDrawListener {
            if (PatchProxy.proxyVoid(
                    arrayOf<Any?>(currentGeneration, this, initPrice, defaultBg, darkBg, scaleMode, duration),
                    null,
                    TradePriceAnimationView::class.java,
                    1618
                )) {
                return@setOnIntPriceViewDrawListener
            }
            // A listener left from an older applyAttributes call ends here.
            if (currentGeneration != generation) return@setOnIntPriceViewDrawListener
            playPriceAnimation(
                initPrice,
                defaultBg,
                darkBg,
                scaleMode,
                duration,
                priceBar.animationIntPriceItem,
                currentGeneration
            )
        }
    }

    fun resetAnimation() {
        if (PatchProxy.proxyVoid0Para(this, TradePriceAnimationView::class.java, 1614)) {
            return
        }
        numberOverlay.cancelAnimation()
        numberOverlay.visibility = GONE
        priceBar.animPlaying = false
    }

    private fun playPriceAnimation(
        initPrice: String,
        defaultBg: Int,
        darkBg: Int,
        scaleMode: Boolean,
        duration: Long,
        item: AnimationPriceItem,
        currentGeneration: Int
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(initPrice, defaultBg, darkBg, scaleMode, duration, item, currentGeneration),
                this,
                TradePriceAnimationView::class.java,
                1613
            )) {
            return
        }
        // If the bar is off screen or the price text is empty, no animation runs and the listener
        // is told at once, but only for the current generation.
        if (!isVisibleOnScreen() || item.priceText.isEmpty()) {
            resetAnimation()
            if (currentGeneration == generation) animationListener?.onAnimationFinished()
            return
        }
        val targetPrice = item.priceText
        // When the start value is longer than the target, the first targetPrice.length characters
        // are dropped. For example, "12345" with target "99" gives "345".
        val fromPrice = if (initPrice.length > targetPrice.length) {
            initPrice.drop(targetPrice.length)
        } else {
            initPrice
        }

        // The overlay's opaque background, chosen by the light or dark skin, is what covers the
        // bar underneath.
        numberOverlay.setBackgroundColor(if (SkinConfig.isLightSkin()) defaultBg else darkBg)
        numberOverlay.setupNumbers(
            fromText = fromPrice,
            toText = targetPrice,
            typeface = item.priceTypeface,
            textSize = item.priceTextSize,
            color = item.priceTextColor,
            startX = item.accuracyLossX,
            baselineOffset = item.accuracyLossY,
            useScaleMode = scaleMode
        )
        // The margins line the overlay up with the price text, since its gravity is start and top.
        // Width and height are at least 1, and scale mode adds 1 to each, so a width of 0 becomes
        // 2.
        numberOverlay.layoutParams = (numberOverlay.layoutParams as LayoutParams).apply {
            width = item.priceWidth.coerceAtLeast(1) + if (scaleMode) 1 else 0
            height = item.priceHeight.coerceAtLeast(1) + if (scaleMode) 1 else 0
            leftMargin = item.priceX
            topMargin = item.priceY
        }
        numberOverlay.visibility = VISIBLE
        priceBar.animPlaying = true
        numberOverlay.beginNumberAnimation(duration) {
            // A finish from an older generation leaves the current overlay and listener alone.
            if (currentGeneration != generation) return@beginNumberAnimation
            priceBar.animPlaying = false
            numberOverlay.visibility = GONE
            animationListener?.onAnimationFinished()
        }
    }

    override fun onDetachedFromWindow() {
        if (PatchProxy.proxyVoid0Para(this, TradePriceAnimationView::class.java, 1612)) {
            return
        }
        // Detaching bumps the generation first, so callbacks that are still pending are ignored
        // after the reset.
        generation += 1
        resetAnimation()
        super.onDetachedFromWindow()
    }

    private fun isVisibleOnScreen(): Boolean {
        val result = PatchProxy.proxy0Para(this, TradePriceAnimationView::class.java, 1615)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // This is true only when some part of the bar is visible on screen and the bar is attached
        // to a window.
        return priceBar.getGlobalVisibleRect(Rect()) && priceBar.isAttachedToWindow
    }

    private fun Any?.toBoolean(): Boolean {
        val result = PatchProxy.proxy1Para(this, this@TradePriceAnimationView, TradePriceAnimationView::class.java, 1616)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return when (this) {
            is Boolean -> this
            is Number -> this.toInt() != 0
            is String -> this.toBooleanStrictOrNull() ?: false
            else -> false
        }
    }

    private fun parseColor(value: Any?, defaultColor: Int): Int {
        val result = PatchProxy.proxy2Para(value, defaultColor, this, TradePriceAnimationView::class.java, 1617)
        if (result.isSupported) {
            return result.result as Int
        }
        // A null or empty value, or text that Color.parseColor rejects, gives the default colour.
        val text = value?.toString()?.takeIf { it.isNotEmpty() } ?: return defaultColor
        return try {
            Color.parseColor(text)
        } catch (e: IllegalArgumentException) {
            defaultColor
        }
    }

    companion object
}
