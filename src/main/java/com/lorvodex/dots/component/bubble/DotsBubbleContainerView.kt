/*
 * A FrameLayout bubble that takes its background, corner radii, padding, margins, gravity and an
 * optional painted shadow from a DotsBubbleStyle, caps its width at a fraction of the parent, and
 * can animate its own height toward newly measured content. applyStyle stores the style, and
 * onThemeUpdate and showError reuse it to recolor for light or dark mode. When auto expand is on,
 * onMeasure drives heightAnim, and each animator frame feeds animatedHeight back into onMeasure
 * through requestLayout. show and resetContent return to the first-measure state. showError fades
 * in a lazily inflated retry overlay, and dismiss fades it out and hides it.
 */
package com.lorvodex.dots.component.bubble

import androidx.core.view.doOnLayout
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.R
import com.lorvodex.xhstheme.skin.base.ISkinUpdate
import kotlin.math.roundToInt

class DotsBubbleContainerView @JvmOverloads constructor(
    context: android.content.Context,
    attrs: android.util.AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ISkinUpdate, IDotsBubbleContainer {
    /**
     * Converts dp to px for the corner radius, shadow and overlay padding; padding and margins
     * instead go through the system display metrics.
     */
    private val density = context.resources.displayMetrics.density
    private val backgroundDrawable = GradientDrawable()
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    /**
     * Reused on every draw so dispatchDraw allocates nothing.
     */
    private val overlayRect = RectF()

    /**
     * Stays null until applyStyle runs, and until then onThemeUpdate and overlay recoloring do
     * nothing.
     */
    private var style: DotsBubbleStyle? = null

    private var hasShadow = false

    /**
     * These three are set only when hasShadow becomes true and are read only while it is true.
     */
    private var shadowRadius = 0f
    private var shadowColor = 0
    private var cornerRadius = 0f

    /**
     * Created by the first showError and kept as a child afterwards; hiding sets it to GONE
     * instead of removing it.
     */
    private var errorOverlay: View? = null

    // 宽度控制
    private var widthRatio = 1f
    private var widthMode: DotsBubbleWidthMode = DotsBubbleWidthMode.FILL

    /** 错误蒙层实心区底部留白的基准值（dp），会扣除气泡自身的底部 padding */
    private val basePaddingDp = 24f

    // 展开相关
    var enableAutoExpand = false
    /**
     * contentHeight is the latest real measured height; animatedHeight is the height actually
     * reported while an animation runs.
     */
    private var contentHeight = 0
    private var animatedHeight = 0
    private var onAutoExpandFinishListener: (() -> Unit)? = null

    /**
     * The end value of the running animation; onMeasure compares it with contentHeight to retarget
     * when the content changes again mid-animation.
     */
    private var targetHeight = 0
    /**
     * Stays true until a measure pass yields a positive height, so an empty first pass is never
     * used as an animation start.
     */
    private var firstMeasure = true

    /**
     * Each frame writes animatedHeight and requests layout, so onMeasure reports the in-between
     * height. Android calls onAnimationEnd after a cancel too, so the finish listener also fires
     * when resetContent, detach or a retarget cancels the animator.
     */
    private val heightAnim by lazy {
        ValueAnimator().apply {
            interpolator = LinearInterpolator()
            duration = 300
            addUpdateListener {
                animatedHeight = it.animatedValue as Int
                requestLayout()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    requestLayout()
                    invalidate()
                    onAutoExpandFinishListener?.invoke()
                }
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    /**
     * The text, the retry tint and the click listener are set on every call, so the latest onRetry
     * wins even when the overlay is already showing.
     */
    override fun showError(onRetry: () -> Unit) {
        val overlay = errorOverlay ?: inflateErrorOverlay().also {
            errorOverlay = it
        }
        overlay.findViewById<TextView>(R.id.tv_dots_bubble_error_overlay_text)
            ?.text = "遇到点小问题，请稍后重试"
        overlay.findViewById<ImageView>(R.id.iv_dots_bubble_error_overlay_retry)
            ?.let { tintRetryIcon(it) }
        overlay.setOnClickListener {
            onRetry()
        }
        style?.let { applyOverlayColors(overlay, it) }
        // A fully shown overlay is not faded in again; its colors and listener were still
        // refreshed above.
        if (overlay.visibility == View.VISIBLE && overlay.alpha == 1f) {
            return
        }
        // Cancelling a pending dismiss fade keeps its end action, which would set the overlay to
        // GONE, from running after this re-show.
        overlay.animate().cancel()
        overlay.alpha = 0f
        overlay.visibility = View.VISIBLE
        overlay.animate().alpha(1f).setDuration(150).start()
    }

    /**
     * The next positive measurement is applied directly with no animation, as on a fresh bubble.
     */
    override fun resetContent() {
        heightAnim.cancel()
        contentHeight = 0
        animatedHeight = 0
        targetHeight = 0
        firstMeasure = true
    }

    override fun dismiss() {
        // Does nothing if showError was never called.
        val overlay = errorOverlay ?: return
        if (overlay.visibility != VISIBLE && overlay.alpha == 0f) return
        overlay.animate().cancel()
        // Once the fade ends, hideOverlay sets the overlay to GONE and drops the retry click
        // listener.
        overlay.animate().alpha(0f).setDuration(150).withEndAction {
            hideOverlay(overlay)
        }.start()
    }

    /**
     * Runs after the background but before the children, so the shadow shape lies under the
     * content. With 4dp elevation at density 3, shadowRadius is 12px, the rect is inset 12px on
     * each side and the shadow falls 6px lower.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (hasShadow) {
            shadowPaint.setShadowLayer(shadowRadius, 0f, shadowRadius / 2, shadowColor)
            overlayRect.set(shadowRadius, shadowRadius, width - shadowRadius, height - shadowRadius)
            canvas.drawRoundRect(overlayRect, cornerRadius, cornerRadius, shadowPaint)
        }
        super.dispatchDraw(canvas)
    }

    /**
     * 应用样式
     */
    override fun applyStyle(style: DotsBubbleStyle) {
        // Stored first so that later theme updates and showError can recolor with this style.
        this.style = style
        applyBackgroundAndPadding(style)
        applyLayoutStyle(style)

        // Layout is requested only for width settings, because setPadding already requests layout
        // when the padding changes.
        val ratioChanged = widthRatio != style.maxWidthPercent
        val modeChanged = widthMode != style.widthMode
        if (ratioChanged) {
            widthRatio = style.maxWidthPercent
        }
        if (modeChanged) {
            widthMode = style.widthMode
        }

        if (ratioChanged || modeChanged) {
            requestLayout()
        }

        // Only a visible overlay is recolored here; a hidden one gets its colors on the next
        // showError.
        errorOverlay?.takeIf { it.visibility == View.VISIBLE }?.let {
            applyOverlayColors(it, style)
        }
    }

    private fun applyLayoutStyle(style: DotsBubbleStyle) {
        // Does nothing before the view has layout params, for example before it is added to a
        // parent.
        val lp = layoutParams ?: return
        val startPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            style.marginStartDp,
            Resources.getSystem().displayMetrics
        ).toInt()
        val endPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            style.marginEndDp,
            Resources.getSystem().displayMetrics
        ).toInt()
        // Any alignment value other than "end" or "center" falls back to START.
        val gravity = when (style.alignment) {
            "end" -> Gravity.END
            "center" -> Gravity.CENTER_HORIZONTAL
            else -> Gravity.START
        }
        val marginChanged = (lp as? ViewGroup.MarginLayoutParams)?.let {
            it.marginStart != startPx || it.marginEnd != endPx
        } ?: false
        // Gravity is handled only for FrameLayout and LinearLayout params; other parents keep
        // their own placement.
        val gravityChanged = when (lp) {
            is FrameLayout.LayoutParams -> lp.gravity != gravity
            is LinearLayout.LayoutParams -> lp.gravity != gravity
            else -> false
        }
        if (!marginChanged && !gravityChanged) {
            return
        }
        when (lp) {
            is ViewGroup.MarginLayoutParams -> {
                lp.marginStart = startPx
                lp.marginEnd = endPx
            }
            else -> {}
        }
        when (lp) {
            is FrameLayout.LayoutParams -> lp.gravity = gravity
            is LinearLayout.LayoutParams -> lp.gravity = gravity
            else -> {}
        }
        // Reassigning the params mutated in place is what makes the parent lay out again.
        layoutParams = lp
    }

    private fun tintRetryIcon(icon: ImageView) {
        // Dark mode is taken as the inverse of the module's light-mode flag.
        val isDarkMode = DotsModuleCenter.instance.appAbilityModule.isLightMode().not()
        val tintColorRes = if (isDarkMode) {
            R.color.reds_Placeholder_night
        } else {
            R.color.reds_Placeholder
        }
        icon.imageTintList = ColorStateList.valueOf(
            androidx.core.content.ContextCompat.getColor(icon.context, tintColorRes)
        )
    }

    private fun applyBackgroundAndPadding(style: DotsBubbleStyle) {
        val isDarkMode = DotsModuleCenter.instance.appAbilityModule.isLightMode().not()

        // A null background color removes the background entirely, along with its rounded corners.
        style.resolveBackgroundColor(isDarkMode)?.let {
            backgroundDrawable.setColor(it)
            backgroundDrawable.cornerRadii = style.getCornerRadii(density)
            background = backgroundDrawable
        } ?: run {
            background = null
        }

        val paddingStart = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            style.paddingStartDp,
            Resources.getSystem().displayMetrics
        ).toInt()
        val paddingTop = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            style.paddingTopDp,
            Resources.getSystem().displayMetrics
        ).toInt()
        val paddingEnd = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            style.paddingEndDp,
            Resources.getSystem().displayMetrics
        ).toInt()
        val paddingBottom = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            style.paddingBottomDp,
            Resources.getSystem().displayMetrics
        ).toInt()
        setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)

        val elevationPx = style.elevationDp * density
        val shadowColorRes = style.resolveShadowColor(isDarkMode)
        // A shadow needs both a positive elevation and a shadow color for the current mode.
        hasShadow = elevationPx > 0 && shadowColorRes != null

        if (hasShadow) {
            shadowRadius = elevationPx
            // This is non-null here because hasShadow already checked it.
            shadowColor = shadowColorRes!!
            // The shadow uses the single cornerRadiusDp value, while the background uses the
            // per-corner radii from getCornerRadii.
            cornerRadius = style.cornerRadiusDp * density
            // The shadow shape is filled with the bubble color so only the blurred edge stands
            // out, and it is transparent when there is no background color.
            shadowPaint.color = style.resolveBackgroundColor(isDarkMode) ?: Color.TRANSPARENT
        }

        invalidate()
    }

    override fun onDetachedFromWindow() {
        // Stops frames from requesting layout on a detached view; the finish listener still fires.
        heightAnim.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * 宽度测量：
     *
     * - widthRatio < 1: 可用宽度不超过父容器的 ratio%
     * - FILL: 气泡宽度 = 可用宽度
     * - 其他模式: 按内容测量，不超过可用宽度
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val shouldLimitWidth = widthRatio < 1f
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)
        val parentW = MeasureSpec.getSize(widthMeasureSpec)

        // Example: with parentW 1000 and ratio 0.8, maxW is 800. A ratio of 1 or more, or a parent
        // size of 0, leaves maxW equal to parentW.
        val maxW = if (!shouldLimitWidth || parentW <= 0) {
            parentW
        } else {
            (parentW * widthRatio).toInt().coerceAtMost(parentW)
        }

        // FILL 模式: 气泡宽度 = maxW
        // 其他模式: 内容撑开气泡，AT_MOST 限制最大值
        val childWidthSpec = if (widthMode == DotsBubbleWidthMode.FILL && maxW > 0) {
            MeasureSpec.makeMeasureSpec(maxW, MeasureSpec.EXACTLY)
        } else if (maxW > 0) {
            MeasureSpec.makeMeasureSpec(maxW, MeasureSpec.AT_MOST)
        } else {
            // When maxW is 0, the parent's own spec is passed through unchanged.
            widthMeasureSpec
        }

        // Both branches measure with the same spec and differ only in the widening below.
        if (widthMode == DotsBubbleWidthMode.FILL && maxW > 0) {
            super.onMeasure(childWidthSpec, heightMeasureSpec)
        } else {
            // 按内容测量
            super.onMeasure(childWidthSpec, heightMeasureSpec)
            // Example: with an exact parent of 1000 and ratio 0.8, the content is measured at most
            // 800 wide, say 500, and the bubble is then reported 1000 wide.
            if (modeWidth == MeasureSpec.EXACTLY && measuredWidth < parentW) {
                // 父容器给定精确宽度时，补满到该宽度
                setMeasuredDimension(parentW, measuredHeight)
            }
        }

        // Both heights follow the measurement, so turning auto expand on later animates from the
        // current height.
        if (!enableAutoExpand) {
            contentHeight = measuredHeight
            animatedHeight = measuredHeight
            return
        }

        val newHeight = measuredHeight
        contentHeight = newHeight

        // 第一次：不做高度动画，直接使用测量结果，但在真正有内容高度时才关闭 firstMeasure
        if (firstMeasure) {
            animatedHeight = newHeight
            if (newHeight > 0) {
                firstMeasure = false
            }
            return
        }

        // 动画中：保持当前动画高度
        if (heightAnim.isRunning) {
            // Reports the current frame's height instead of the new content height.
            setMeasuredDimension(measuredWidth, animatedHeight)

            // 高度再次变化 → 重新设置终点
            if (targetHeight != contentHeight) {
                // Retargets from the visible animatedHeight to the new contentHeight.
                startHeightAnimation()
            }
            return
        }

        // 正常状态下才触发高度动画
        if (animatedHeight != contentHeight) {
            // An animatedHeight of 0 means nothing has been shown yet, so there is nothing to
            // animate from.
            if (animatedHeight == 0) {
                // 首次真实高度：直接设置，不动画
                animatedHeight = contentHeight
            } else {
                // 保持当前高度，动画过渡到新高度
                setMeasuredDimension(measuredWidth, animatedHeight)
                // Example: with animatedHeight 200 and content 320, this pass reports 200 and the
                // animator runs linearly from 200 to 320 over 300ms.
                startHeightAnimation()
            }
        }
    }

    /**
     * Recomputes the background, padding and shadow for the new mode, and recolors and re-tints
     * the overlay only if it is visible.
     */
    override fun onThemeUpdate() {
        style?.let {
            applyBackgroundAndPadding(it)
            errorOverlay?.takeIf { overlay -> overlay.visibility == View.VISIBLE }?.let { overlay ->
                applyOverlayColors(overlay, it)
                overlay.findViewById<ImageView>(R.id.iv_dots_bubble_error_overlay_retry)
                    ?.let { icon -> tintRetryIcon(icon) }
            }
        }
    }

    companion object {
        /**
         * Fallback overlay colors, used when the style gives no background color for the current
         * mode.
         */
        private val COLOR_WHITE = Color.parseColor("#FFFFFF")
        private val COLOR_DARK = Color.parseColor("#29292E")

        private fun hideOverlay(overlay: View) {
            overlay.visibility = GONE
            overlay.setOnClickListener(null)
        }
    }

    private fun inflateErrorOverlay(): View {
        // Inflated without attaching, then added last with full width and bottom gravity, so it is
        // drawn over the content at the bottom.
        val overlay = LayoutInflater.from(context).inflate(
            R.layout.dots_bubble_error_overlay,
            this,
            false
        )
        overlay.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM
        }
        addView(overlay)
        return overlay
    }

    /**
     * Starting from animatedHeight continues from the visible height; cancelling first also fires
     * the finish listener of the previous run.
     */
    private fun startHeightAnimation() {
        heightAnim.cancel()
        heightAnim.setIntValues(animatedHeight, contentHeight)
        targetHeight = contentHeight
        heightAnim.start()
    }

    private fun applyOverlayColors(overlay: View, style: DotsBubbleStyle) {
        val isDarkMode = DotsModuleCenter.instance.appAbilityModule.isLightMode().not()
        val baseArgb = style.resolveBackgroundColor(isDarkMode) ?: if (isDarkMode) COLOR_DARK else COLOR_WHITE
        // Keeps the RGB and clears the alpha, so the gradient fades from a transparent version of
        // the same color instead of from transparent black; for example 0xFF29292E becomes
        // 0x0029292E.
        val transparent = baseArgb and 0x00FFFFFF
        overlay.findViewById<View>(R.id.v_dots_bubble_error_overlay_gradient)
            ?.background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(transparent, baseArgb)
            )
        val solidTail = overlay.findViewById<View>(R.id.ll_dots_bubble_error_overlay_solid)
        solidTail?.setBackgroundColor(baseArgb)

        // Example: with paddingBottomDp 8 at density 3, this gives (24 - 8) × 3 = 48px; a bubble
        // padding of 24dp or more gives 0.
        val targetPaddingBottom = ((basePaddingDp - style.paddingBottomDp).coerceAtLeast(0f) * density).roundToInt()
        if (solidTail != null && solidTail.paddingBottom != targetPaddingBottom) {
            solidTail.setPadding(
                solidTail.paddingLeft,
                solidTail.paddingTop,
                solidTail.paddingRight,
                targetPaddingBottom
            )
        }
    }

    /**
     * Only resets the height state; the error overlay is left as it is.
     */
    override fun show() {
        resetContent()
    }

    override fun setExpanded(expanded: Boolean) {
        // Takes effect at the next measure pass.
        enableAutoExpand = expanded
    }

    private var streaming = false

    override fun setStreaming(streaming: Boolean) {
        this.streaming = streaming
    }

    override fun updateLayoutMode(mode: ContentLayoutMode, showErrorOverlay: Boolean) {
        // Delegates to the interface's default implementation.
        super<IDotsBubbleContainer>.updateLayoutMode(mode, showErrorOverlay)
    }

    override val asView: View
        get() = this

    override fun doOnContentReady(action: () -> Unit) {
        // Runs the action after the next layout, or at once if the view is already laid out with
        // no layout pending.
        doOnLayout { action() }
    }

    /**
     * Called at the end of every height animation, including cancelled ones.
     */
    fun setOnAutoExpandFinishListener(listener: (() -> Unit)?) {
        onAutoExpandFinishListener = listener
    }

    override fun setOnContentHeightAdvanceListener(callback: ((Int) -> Unit)?) {
        super<IDotsBubbleContainer>.setOnContentHeightAdvanceListener(callback)
    }

    override fun setOnContentSettledListener(callback: (() -> Unit)?) {
        super<IDotsBubbleContainer>.setOnContentSettledListener(callback)
    }

    fun setOnProgressiveLayoutCompletedListener(callback: (() -> Unit)?) = Unit

    fun setProgressiveLayoutPrebufferSeconds(seconds: Float) = Unit

    fun setProgressiveLayoutSpeedDpPerSecond(dpPerSecond: Float) = Unit
}
