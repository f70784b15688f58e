/*
 * A FrameLayout bubble that shows streamed content by growing its reported height a little each
 * frame, clips children to rounded corners, paints an optional shadow and can cover itself with a
 * fading error overlay. updateLayoutMode drives the state: a streaming call activates progressive
 * mode, a completed call starts a settle phase, and Immediate drops back to full height. While
 * active, onMeasure records the full height as contentHeightTarget but reports only
 * revealedHeight. refreshReveal then posts Choreographer frames whose onFrame advances the reveal,
 * checks the height is stable, grows a fade band and calls finishReveal, which fires the
 * completion listeners. Registered participant views read their fade from
 * getDescendantRevealFraction and are invalidated as the band crosses them.
 */
package com.lorvodex.dots.component.bubble

import androidx.core.view.doOnLayout
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.provider.Settings
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Choreographer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.R
import com.lorvodex.xhstheme.skin.base.ISkinUpdate

import java.util.LinkedHashSet

import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Dots 气泡容器 V2：支持内容高度逐帧渐进展开（reveal）、圆角裁剪、阴影与错误覆盖层。
 */
open class DotsBubbleContainerViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), ISkinUpdate, IDotsBubbleContainer {

    private val density = context.resources.displayMetrics.density
    private val backgroundDrawable = GradientDrawable()
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val contentRect = RectF()

    /**
     * Share of the parent's width used as the upper bound in onMeasure; 1 means no scaling.
     */
    private var widthFraction = 1f
    private var widthMode = DotsBubbleWidthMode.FILL
    // 错误覆盖层底部留白的基准值（dp），减去气泡自身底部 padding 后使用
    private val baseBottomPaddingDp = 24f
    /**
     * When true, the next measure of active content sets the reveal start point instead of
     * continuing the current progress.
     */
    private var measureReset = true
    private var animationsEnabled = true
    /**
     * Reveal speed; the default is 145 dp per second, so at density 3 it is 435 px per second.
     */
    private var speedPxPerSecond = 145f * density
    /**
     * Backlog needed before reveal starts, given as seconds at the reveal speed; 1.2 s at 435 px/s
     * is 522 px.
     */
    private var prebufferSeconds = 1.2f
    /**
     * Height seen by the previous stability check; -1 means none has been recorded yet.
     */
    private var lastTargetHeight = -1

    /**
     * Views that fade with the reveal band; the set keeps insertion order and ignores duplicate
     * adds.
     */
    private val participants = LinkedHashSet<View>()

    /**
     * Kept as one instance so removeFrameCallback can match the posted callback.
     */
    private val frameCallback = Choreographer.FrameCallback { onFrame(it) }

    // 收尾阶段渐显带的高度
    private val collapseThresholdPx = density * 75f
    // 渐显带相对 reveal 底部的偏移
    private val overlapPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        20f,
        Resources.getSystem().displayMetrics
    ).toInt().toFloat()

    // 圆角裁剪
    private val clipPath = Path()
    private val clipRectF = RectF()
    // 复用的 Rect，避免 offsetDescendantRectToMyCoords 每次创建 Rect
    private val tmpRect = Rect()
    // invalidateParticipants 专用：按本容器坐标系判定相交才 invalidate
    private val invalidateRect = Rect()
    /**
     * Eight values, one x/y pair per corner, shared by the clip path and the background drawable.
     */
    private var cornerRadii = FloatArray(8)
    private var clipDirty = true
    /**
     * Used in onMeasure to size the first visible slice of the bubble.
     */
    private var firstCornerRadius = 0f

    private var hasShadow = false
    private var shadowRadius = 0f
    private var shadowColor = 0
    private var shadowCornerRadius = 0f
    private var style: DotsBubbleStyle? = null

    // 错误覆盖层（布局文件填充）
    private var overlayView: View? = null

    /**
     * True while progressive reveal is in effect; when false, onMeasure reports the full measured
     * height untouched.
     */
    private var contentActive = false
    /**
     * Latest full content height from onMeasure.
     */
    private var contentHeightTarget = 0
    /**
     * Whole-pixel height currently reported to the parent; it trails the target during reveal.
     */
    private var revealedHeight = 0
    /**
     * Fractional reveal progress that is rounded into revealedHeight, so sub-pixel steps
     * accumulate between frames.
     */
    private var revealProgressPx = 0f
    private var onProgressiveLayoutCompleted: (() -> Unit)? = null
    // isSettling：目标已定稿、正在 settle 到新目标高度。
    private var isSettling = false
    // settleRequested：定稿后等待下一次测量消费的 settle 意图。
    private var settleRequested = false
    private var frameCallbackPosted = false
    private var lastFrameTimeNanos = 0L
    private var skipAnimation = false   // 无动画模式：直接到底，无 reveal 动画
    /**
     * Set when streaming starts so the next measure begins from the minimum visible height.
     */
    private var revealPending = false
    /**
     * Set by checkRevealPrebuffer once enough backlog exists, and cleared when the reveal catches
     * up outside the settle phase.
     */
    private var revealing = false
    /**
     * True after the target height is confirmed stable; frames then grow overflowPx.
     */
    private var isFinishing = false
    /**
     * Extra distance the fade band has moved past the bottom during finishing, from 0 to
     * collapseThresholdPx.
     */
    private var overflowPx = 0f
    /**
     * Number of consecutive frames that have seen the same target height during settle.
     */
    private var repeatCount = 0

    /**
     * Distance covered in 64 ms at the current speed; at 290 px/s that is 18.56 px.
     */
    private val revealInvalidationOverlapPx: Float
        get() = speedPxPerSecond * 64_000_000L / 1_000_000_000f

    private val streamRevealPrebufferPx: Float
        get() = speedPxPerSecond * prebufferSeconds

    // 已完全显示区域的底部坐标
    private var maxVisibleBottomPx = 0f

    /**
     * Fired each time the frame-driven reveal reaches the target height.
     */
    private var onAutoExpandFinishListener: (() -> Unit)? = null
    private var onContentHeightAdvanceListener: ((Int) -> Unit)? = null
    private var onContentSettledListener: (() -> Unit)? = null

    /**
     * Fallback bubble colours used when the style resolves no background colour.
     */
    companion object {
        private val WHITE_COLOR = Color.parseColor("#FFFFFF")
        private val DARK_COLOR = Color.parseColor("#29292E")
    }

    // region: Public API

    /**
     * 子 View 指定区间在渐显带中的可见比例；不需要渐显时返回 null。
     */
    open fun getDescendantRevealFraction(descendant: View, top: Int, bottom: Int): Float? {
        // No fade applies when content is inactive, animations are off, the no-animation mode is
        // on or the error overlay is showing, so callers draw in full.
        if (!contentActive || !animationsEnabled || skipAnimation || overlayView?.visibility == View.VISIBLE) {
            return null
        }
        if (bottom <= top) {
            return null
        }
        // The span is given in the descendant's coordinates and is mapped into this container's
        // coordinates before it is compared with the height.
        tmpRect.set(0, top, descendant.width, bottom)
        offsetDescendantRectToMyCoords(descendant, tmpRect)
        // A span counts as fully shown when it ends at or above the last fully visible bottom and
        // the band offset still fits inside the current height.
        if (
            tmpRect.bottom <= maxVisibleBottomPx &&
            tmpRect.bottom + overlapPx <= height
        ) {
            return 1f
        }
        // The fraction falls linearly across the band. With height 500, overflow 0, overlap 40 and
        // threshold 150, bottom 310 gives 1, bottom 385 gives 0.5 and bottom 460 or more gives 0.
        // As overflowPx grows to the threshold while finishing, every span ending at or above
        // height minus overlap reaches 1.
        return ((height + overflowPx - tmpRect.bottom - overlapPx) / collapseThresholdPx)
            .coerceIn(0f, 1f)
    }

    /**
     * 当前是否在逐帧 reveal 中（REVEAL、收尾展开或布局稳定检测）
     */
    fun isRevealing(): Boolean {
        if (!contentActive || !animationsEnabled || skipAnimation) {
            return false
        }
        // Three running cases: the stream reveal is behind the target, the fade band is finishing,
        // or the settle request has been consumed by a measure and the stability check is running.
        // Frames are only scheduled while this holds.
        return (revealing && revealProgressPx < contentHeightTarget) ||
            isFinishing ||
            (isSettling && !settleRequested)
    }

    /**
     * 取消待执行的动画 frame（不改变状态）。
     */
    fun cancelFrameCallback() {
        // Removes the callback only if one is posted; clearing the timestamp makes the next frame
        // only set a new starting time.
        if (frameCallbackPosted) {
            Choreographer.getInstance().removeFrameCallback(frameCallback)
            frameCallbackPosted = false
        }
        lastFrameTimeNanos = 0L
    }

    fun applyOverlayStyle(view: View, style: DotsBubbleStyle) {
        val isDark = !DotsModuleCenter.appAbilityModule.isLightMode()
        val color = style.resolveBackgroundColor(isDark)
            ?: if (isDark) DARK_COLOR else WHITE_COLOR
        // Clearing the alpha byte gives a fully transparent version of the same colour, so the
        // gradient fades from clear to solid.
        val rgb = color and 0x00FFFFFF

        view.findViewById<View>(R.id.v_dots_bubble_error_overlay_gradient)?.background =
            GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(rgb, color)
            )

        val solid = view.findViewById<View>(R.id.ll_dots_bubble_error_overlay_solid)
        solid?.setBackgroundColor(color)

        // Bottom padding is (24 minus the style's bottom padding) dp, floored at 0. A style bottom
        // of 16 dp at density 3 gives 24 px, and 30 dp gives 0.
        val targetPaddingBottomPx =
            ((baseBottomPaddingDp - style.paddingBottomDp).coerceAtLeast(0f) * density).roundToInt()
        // Padding is set only when it differs, which avoids an extra layout pass.
        if (solid != null && solid.paddingBottom != targetPaddingBottomPx) {
            solid.setPadding(
                solid.paddingLeft, solid.paddingTop, solid.paddingRight, targetPaddingBottomPx
            )
        }
    }

    /**
     * Called at the end of onMeasure and on attach, so each new target either starts frames or
     * stops them.
     */
    fun refreshReveal() {
        checkRevealPrebuffer()
        if (isRevealing()) {
            scheduleFrame()
        } else {
            cancelFrameCallback()
        }
    }

    fun checkRevealPrebuffer() {
        // Only starts a reveal; it never stops one, and it does nothing for inactive content.
        if (revealing || !contentActive) {
            return
        }
        val pendingPx = contentHeightTarget - revealProgressPx
        // With target 1000, progress 400 and a 522 px prebuffer, the 600 px backlog starts the
        // reveal. In the consumed settle phase any positive backlog starts it, so the final tail
        // does not wait for a full prebuffer.
        if (pendingPx >= streamRevealPrebufferPx ||
            (isSettling && !settleRequested && pendingPx > 0f)
        ) {
            revealing = true
            // Zeroing the timestamp makes the first frame only set its starting time rather than
            // jump by the idle gap.
            lastFrameTimeNanos = 0L
        }
    }

    /**
     * 标脏式圆角裁剪：仅在标脏后重建 Path。
     */
    fun rebuildClipPath() {
        // The path is rebuilt only after onSizeChanged or applyBubbleStyle marks it dirty.
        if (!clipDirty) return
        clipPath.rewind()
        clipRectF.set(0f, 0f, width.toFloat(), height.toFloat())
        // A zero size leaves the path empty; dispatchDraw only clips when both sides are positive.
        if (width > 0 && height > 0) {
            clipPath.addRoundRect(clipRectF, cornerRadii, Path.Direction.CW)
        }
        clipDirty = false
    }

    open fun addRevealParticipant(participant: View) {
        participants.add(participant)
    }

    open fun removeRevealParticipant(participant: View) {
        participants.remove(participant)
    }

    open fun isContentActive(): Boolean {
        return contentActive
    }

    // endregion

    // region: ISkinUpdate

    override fun onThemeUpdate() {
        // The overlay is restyled here only when visible; a hidden overlay is restyled by
        // showError when it is next shown.
        style?.let { currentStyle ->
            applyBubbleStyle(currentStyle)
            overlayView?.takeIf { v -> v.visibility == VISIBLE }?.let {
                applyOverlayStyle(it, currentStyle)
                it.findViewById<ImageView>(R.id.iv_dots_bubble_error_overlay_retry)?.let(::tintRetryIcon)
            }
        }
    }

    // endregion

    // region: ContainerView

    override fun showError(onRetry: () -> Unit) {
        // The overlay is inflated on first use and reused afterwards.
        val errorView = overlayView ?: inflateErrorOverlay().also { overlayView = it }
        errorView.findViewById<TextView>(R.id.tv_dots_bubble_error_overlay_text)
            ?.text = "遇到点小问题，请稍后重试"
        errorView.findViewById<ImageView>(R.id.iv_dots_bubble_error_overlay_retry)?.let(::tintRetryIcon)
        // Each call replaces the previous retry handler.
        errorView.setOnClickListener { onRetry.invoke() }
        style?.let { applyOverlayStyle(errorView, it) }
        // Restyling and the retry handler still apply, but an overlay that is already fully shown
        // is not faded in again.
        if (errorView.visibility == VISIBLE && errorView.alpha == 1f) return
        errorView.animate().cancel()
        errorView.alpha = 0f
        errorView.visibility = VISIBLE
        // While the overlay is visible getDescendantRevealFraction returns null, so every
        // participant is redrawn without fading.
        invalidateParticipants(forceAll = true)
        errorView.animate().alpha(1f).setDuration(150).start()
    }

    override fun updateLayoutMode(
        mode: ContentLayoutMode,
        isCompleted: Boolean
    ) {
        // The system animation setting is read again on every mode update.
        val previousEnabled = animationsEnabled
        animationsEnabled = checkAnimatorsEnabled()
        val wasActive = contentActive
        // Turning animations off mid-stream switches to no-animation mode, which stays set until
        // Immediate or show clears it.
        if (wasActive && previousEnabled && !animationsEnabled) {
            skipAnimation = true
        }
        if (wasActive && previousEnabled != animationsEnabled) {
            cancelFrameCallback()
            requestLayout()
            invalidate()
            invalidateParticipants(forceAll = true)
        }
        // Immediate：立刻停帧并直接使用完整高度
        if (mode == ContentLayoutMode.Immediate) {
            // A relayout is forced only when reveal work was under way; otherwise the measured
            // height is already full.
            val needForceLayout = wasActive || isSettling || settleRequested
            contentActive = false
            isSettling = false
            settleRequested = false
            skipAnimation = false
            revealPending = false
            revealing = false
            maxVisibleBottomPx = 0f
            resetRevealState()
            cancelFrameCallback()
            measureReset = true
            if (needForceLayout) {
                requestLayout()
                invalidate()
                invalidateParticipants(forceAll = true)
            }
            // Listeners fire only when the content is complete; an incomplete Immediate call just
            // resets.
            if (isCompleted) {
                onContentSettledListener?.invoke()
                onProgressiveLayoutCompleted?.invoke()
            }
            return
        }
        // Each streaming call also clears any settle state, so new content arriving during settle
        // returns to the plain stream reveal.
        if (!isCompleted) {
            // 流式中
            if (!wasActive) {
                // 刚开始
                contentActive = true
                // Once set, skipAnimation is never cleared here, even when animations are back on.
                skipAnimation = skipAnimation || !animationsEnabled
                measureReset = true
                revealPending = true
                revealing = false
                maxVisibleBottomPx = 0f
                invalidate()
                invalidateParticipants(forceAll = true)
            }
            isSettling = false
            settleRequested = false
            resetRevealState()
            return
        }
        // 流式完毕
        if (!wasActive) {
            onContentSettledListener?.invoke()
            onProgressiveLayoutCompleted?.invoke()
            return
        }
        // 进入 settle，下一次布局时确认最终高度
        if (!isSettling) {
            isSettling = true
            settleRequested = true
            resetRevealState()
            requestLayout()
            invalidate()
        }
    }

    override fun resetContent() {
        // Ending an active settle through finishReveal first deactivates the content and fires the
        // completion listeners.
        if (isSettling) {
            finishReveal()
        }
        cancelFrameCallback()
        contentHeightTarget = 0
        revealedHeight = 0
        revealProgressPx = 0f
        // The next measure starts the reveal again from scratch.
        measureReset = true
        revealPending = false
        revealing = false
        resetRevealState()
        requestLayout()
        invalidate()
    }

    override fun dismiss() {
        // The overlay fades out if it is visible or not fully transparent; hideOverlay then sets
        // it GONE.
        overlayView?.takeIf { it.visibility == VISIBLE || it.alpha != 0f }?.let { errorView ->
            errorView.animate().cancel()
            errorView.animate()
                .alpha(0f)
                .setDuration(150)
                .withEndAction { hideOverlay(errorView) }
                .start()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The shadow is a rounded rect inset by the shadow radius, with its shadow layer offset
        // downward by half the radius. It is painted before the children, so it sits behind them.
        if (hasShadow) {
            shadowPaint.setShadowLayer(shadowRadius, 0f, shadowRadius / 2f, shadowColor)
            contentRect.set(
                shadowRadius,
                shadowRadius,
                width - shadowRadius,
                height - shadowRadius
            )
            canvas.drawRoundRect(
                contentRect,
                shadowCornerRadius,
                shadowCornerRadius,
                shadowPaint
            )
        }
        // Children are clipped to the rounded path only while content is active; otherwise they
        // draw unclipped. The save count restores the canvas exactly.
        if (contentActive && width > 0 && height > 0) {
            rebuildClipPath()
            val sc = canvas.save()
            canvas.clipPath(clipPath)
            super.dispatchDraw(canvas)
            canvas.restoreToCount(sc)
        } else {
            super.dispatchDraw(canvas)
        }
    }

    /**
     * Returns to inactive so the next measure reports the full height with no reveal.
     */
    override fun show() {
        resetContent()
        contentActive = false
        isSettling = false
        settleRequested = false
        skipAnimation = false
        revealing = false
        maxVisibleBottomPx = 0f
        invalidate()
        invalidateParticipants(forceAll = true)
    }

    override fun applyStyle(style: DotsBubbleStyle) {
        this.style = style
        applyBubbleStyle(style)
        applyLayoutParams(style)
        // A relayout is requested only when the width fraction or the width mode actually changes.
        val fractionChanged = widthFraction != style.maxWidthPercent
        val widthModeChanged = widthMode != style.widthMode
        if (fractionChanged) widthFraction = style.maxWidthPercent
        if (widthModeChanged) widthMode = style.widthMode
        if (fractionChanged || widthModeChanged) requestLayout()
        overlayView?.takeIf { it.visibility == View.VISIBLE }?.let { applyOverlayStyle(it, style) }
    }

    // endregion

    // region: Measurement

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 宽度上限：父容器宽度按比例缩放（向下取整）
        // FILL 模式以 EXACTLY 撑满上限，其余模式以 AT_MOST 约束
        val fraction = widthFraction
        val mode = MeasureSpec.getMode(widthMeasureSpec)
        val viewportW = MeasureSpec.getSize(widthMeasureSpec)
        // With a 1080 px viewport and fraction 0.8, the cap is 864 px. FILL measures at exactly
        // 864. Other modes measure at most 864, and if the parent gave EXACTLY, the width is
        // widened back to 1080.
        val fractionW = if (fraction < 1f && viewportW > 0) {
            (viewportW * fraction).toInt().coerceAtMost(viewportW)
        } else {
            viewportW
        }

        if (widthMode == DotsBubbleWidthMode.FILL && fractionW > 0) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(fractionW, MeasureSpec.EXACTLY),
                heightMeasureSpec
            )
        } else {
            super.onMeasure(
                if (fractionW > 0) {
                    MeasureSpec.makeMeasureSpec(fractionW, MeasureSpec.AT_MOST)
                } else {
                    widthMeasureSpec
                },
                heightMeasureSpec
            )
            if (mode == MeasureSpec.EXACTLY && measuredWidth < viewportW) {
                setMeasuredDimension(viewportW, measuredHeight)
            }
        }

        // At this point this is the full content height, before any reveal clamping.
        val measuredHeight = measuredHeight
        val previousTarget = contentHeightTarget

        // Inactive content reports its full height, and progress is kept equal to it.
        if (!contentActive) {
            contentHeightTarget = measuredHeight
            revealedHeight = measuredHeight
            revealProgressPx = measuredHeight.toFloat()
            measureReset = false
            return
        }

        contentHeightTarget = measuredHeight
        // When the content shrinks, the fully visible bottom is pulled up to the new content
        // bottom (height minus bottom padding).
        if (previousTarget != 0 && measuredHeight < previousTarget) {
            maxVisibleBottomPx =
                minOf(maxVisibleBottomPx, (measuredHeight - paddingBottom).coerceAtLeast(0).toFloat())
        }

        // A height change during settle means the content has not stabilised yet.
        val targetChangedWhileSettling =
            previousTarget != 0 && previousTarget != contentHeightTarget && isSettling
        // If the fade band is already running, the bubble jumps to the new full height and
        // finishes at once rather than starting the check again.
        if (targetChangedWhileSettling && isFinishing) {
            revealedHeight = contentHeightTarget
            revealProgressPx = contentHeightTarget.toFloat()
            measureReset = false
            finishReveal()
            return
        }
        // Otherwise the stability count restarts and the band is reset.
        if (targetChangedWhileSettling) {
            resetRevealState()
            invalidate()
        }

        // In no-animation mode the full height is reported at once, and an active settle finishes
        // right here.
        if (!animationsEnabled || skipAnimation) {
            revealedHeight = contentHeightTarget
            revealProgressPx = contentHeightTarget.toFloat()
            revealing = false
            measureReset = false
            settleRequested = false
            cancelFrameCallback()
            if (isSettling) {
                finishReveal()
            }
            return
        }

        if (measureReset) {
            // With no content height yet, measureReset stays set so a later measure with real
            // height does the setup.
            if (contentHeightTarget <= 0) {
                refreshReveal()
                return
            }
            if (revealPending) {
                // 首次 reveal：最小可见高度取上下 padding 与圆角直径中的较大值
                val minVisibleHeight = max(paddingTop + paddingBottom, (firstCornerRadius * 2f).roundToInt())
                    .coerceIn(0, contentHeightTarget)
                revealedHeight = minVisibleHeight
                revealProgressPx = minVisibleHeight.toFloat()
                // The measured height is overridden only when the starting slice is shorter than
                // the content.
                if (minVisibleHeight < contentHeightTarget) {
                    setMeasuredDimension(measuredWidth, revealedHeight)
                }
            } else {
                // 无需 reveal：直接到全量目标高度。
                revealedHeight = contentHeightTarget
                revealProgressPx = contentHeightTarget.toFloat()
                maxVisibleBottomPx = (contentHeightTarget - paddingBottom).coerceAtLeast(0).toFloat()
                invalidateParticipants(forceAll = true)
            }
            measureReset = false
            revealPending = false
            // A pending settle request is consumed here as well.
            settleRequested = false
            refreshReveal()
            return
        }

        // Progress is never allowed to stay ahead of a shrunken target.
        if (revealProgressPx > contentHeightTarget) {
            // 目标高度收缩：reveal 进度随之收缩。
            revealedHeight = contentHeightTarget
            revealProgressPx = contentHeightTarget.toFloat()
        }

        // Once the request is consumed, isRevealing counts the settle phase, so frames drive the
        // stability check.
        if (settleRequested) {
            settleRequested = false
        }

        // reveal 未追平目标时，只显示已展开的高度。
        if (revealProgressPx < contentHeightTarget) {
            setMeasuredDimension(measuredWidth, revealedHeight.coerceIn(0, contentHeightTarget))
        }
        // Frames start or stop according to the new target.
        refreshReveal()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipDirty = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Unlike updateLayoutMode, reattaching switches active content to no-animation mode
        // whenever animations are now off, even if they were already off before.
        val previousEnabled = animationsEnabled
        animationsEnabled = checkAnimatorsEnabled()
        val wasActive = contentActive
        if (wasActive && !animationsEnabled) {
            skipAnimation = true
        }
        if (wasActive && previousEnabled != animationsEnabled) {
            requestLayout()
            invalidate()
            invalidateParticipants(forceAll = true)
        }
        refreshReveal()
    }

    /**
     * Only frames are cancelled; the reveal state is kept, so onAttachedToWindow can resume it
     * through refreshReveal.
     */
    override fun onDetachedFromWindow() {
        cancelFrameCallback()
        super.onDetachedFromWindow()
    }

    // endregion

    // region: Choreographer Frame Callback

    private fun onFrame(frameTimeNanos: Long) {
        // Choreographer callbacks run once, so the posted flag is cleared before any new frame is
        // requested.
        frameCallbackPosted = false
        if (!isRevealing()) {
            lastFrameTimeNanos = 0L
            return
        }
        val previousFrameTimeNanos = lastFrameTimeNanos
        lastFrameTimeNanos = frameTimeNanos
        if (previousFrameTimeNanos == 0L) {
            // 首次接入时只重置起点，不把排程等待计入速度。
            scheduleFrame()
            return
        }
        // 按两帧之间的实际耗时推进
        val deltaSeconds = (frameTimeNanos - previousFrameTimeNanos)
            .coerceAtLeast(0L) / 1_000_000_000f

        // Priority order: the fade band first, then the stream reveal, then the stability check;
        // if none applies, timing stops.
        if (isFinishing) {
            stepExpandReveal(deltaSeconds)
            return
        }
        if (revealing && revealProgressPx < contentHeightTarget) {
            // REVEAL：逐帧推进
            stepStreamReveal(deltaSeconds)
            return
        }
        if (isSettling && !settleRequested) {
            // 布局稳定检测
            onRepeatedLayout()
            return
        }
        lastFrameTimeNanos = 0L
    }

    fun stepStreamReveal(deltaSeconds: Float) {
        val previousProgress = revealProgressPx
        // At 435 px/s and 0.0167 s, progress goes from 100.0 to 107.26, which rounds to 107, an
        // advance of 7 px. Progress is capped at the target.
        val targetProgress = (revealProgressPx + speedPxPerSecond * deltaSeconds)
            .coerceAtMost(contentHeightTarget.toFloat())
        revealProgressPx = targetProgress
        val progressDelta = revealProgressPx - previousProgress
        val targetHeight = revealProgressPx.roundToInt().coerceAtMost(contentHeightTarget)
        // Layout is requested only when the whole-pixel height changes. The listener gets the
        // whole-pixel advance, while the fractional delta widens the participant invalidation
        // range.
        if (targetHeight != revealedHeight) {
            val heightAdvance = targetHeight - revealedHeight
            revealedHeight = targetHeight
            requestLayout()
            invalidate()
            invalidateParticipants(forceAll = false, advanceOverride = progressDelta)
            onContentHeightAdvanceListener?.invoke(heightAdvance)
        }
        if (revealProgressPx < contentHeightTarget) {
            scheduleFrame()
        } else {
            revealedHeight = contentHeightTarget
            revealProgressPx = contentHeightTarget.toFloat()
            // During consumed settle, revealing stays true, so a later target increase resumes
            // this step and checkRevealPrebuffer stays a no-op.
            if (!isSettling || settleRequested) {
                revealing = false
            }
            lastFrameTimeNanos = 0L
            requestLayout()
            invalidate()
            invalidateParticipants(forceAll = false)
            onAutoExpandFinishListener?.invoke()
            // Seeding lastTargetHeight with repeatCount 0 means the next two unchanged frames
            // reach a count of 2 and start finishing.
            if (isSettling && !settleRequested) {
                lastTargetHeight = contentHeightTarget
                repeatCount = 0
                scheduleFrame()
            }
        }
    }

    fun scheduleFrame() {
        // At most one callback is posted, and only while attached and while isRevealing holds.
        if (!frameCallbackPosted && isAttachedToWindow && isRevealing()) {
            frameCallbackPosted = true
            Choreographer.getInstance().postFrameCallback(frameCallback)
        }
    }

    // endregion

    // region: Repeated Layout Check

    fun onRepeatedLayout() {
        // A changed target restarts the count at 1. An unchanged one increments it, so the same
        // height must be seen on two frames before finishing starts.
        if (lastTargetHeight != contentHeightTarget) {
            lastTargetHeight = contentHeightTarget
            repeatCount = 1
        } else {
            repeatCount += 1
        }
        // 目标高度连续两帧不变即视为稳定，进入收尾展开
        if (repeatCount >= 2) {
            isFinishing = true
            overflowPx = 0f
        }
        scheduleFrame()
    }

    // endregion

    // region: Expand reveal

    fun stepExpandReveal(deltaSeconds: Float) {
        // The band grows at the reveal speed up to collapseThresholdPx. 75 dp at 145 dp/s takes
        // about 0.52 s, after which finishReveal runs.
        val previousOverflowPx = overflowPx
        overflowPx = (overflowPx + speedPxPerSecond * deltaSeconds)
            .coerceAtMost(collapseThresholdPx)
        val progressDelta = overflowPx - previousOverflowPx
        invalidate()
        invalidateParticipants(forceAll = false, advanceOverride = progressDelta)
        if (overflowPx < collapseThresholdPx) {
            scheduleFrame()
        } else {
            finishReveal()
        }
    }

    // endregion

    // region: Internal helpers

    fun resetRevealState() {
        // Clears only the stability and fade-band fields; reveal progress and heights are left as
        // they are.
        isFinishing = false
        overflowPx = 0f
        lastTargetHeight = -1
        repeatCount = 0
    }

    fun invalidateParticipants(forceAll: Boolean = false, advanceOverride: Float = 0f) {
        // forceAll=false 时只 invalidate 与渐显带相交的参与者；
        // 渐显带以 revealProgressPx + overflowPx 为基准向上延伸。
        // forceAll=true 时全部 invalidate。
        val threshold = (revealProgressPx + overflowPx) - overlapPx - collapseThresholdPx
        val minRevealBottomPx = (revealProgressPx + overflowPx) - overlapPx
        val hitThreshold = threshold - max(revealInvalidationOverlapPx, advanceOverride)
        for (child in participants) {
            if (forceAll) {
                child.invalidate()
                continue
            }
            invalidateRect.set(0, 0, child.width, child.height)
            // Without forceAll, every participant must be a descendant of this container for
            // offsetDescendantRectToMyCoords to map it.
            offsetDescendantRectToMyCoords(child, invalidateRect)
            if (
                invalidateRect.bottom < hitThreshold ||
                invalidateRect.top > minRevealBottomPx
            ) continue
            child.invalidate()
        }
    }

    fun applyBubbleStyle(style: DotsBubbleStyle) {
        val isDark = !DotsModuleCenter.appAbilityModule.isLightMode()
        cornerRadii = style.getCornerRadii(density)
        // An empty radii array gives a radius of 0.
        firstCornerRadius = cornerRadii.firstOrNull() ?: 0f
        clipDirty = true

        // 背景色 + 圆角
        style.resolveBackgroundColor(isDark)?.let { bgColor ->
            backgroundDrawable.setColor(bgColor)
            backgroundDrawable.cornerRadii = cornerRadii
            background = backgroundDrawable
        } ?: run { background = null }

        // 四边独立 padding
        val pStart = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            style.paddingStartDp,
            Resources.getSystem().displayMetrics
        ).toInt()
        val pTop = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            style.paddingTopDp,
            Resources.getSystem().displayMetrics
        ).toInt()
        val pEnd = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            style.paddingEndDp,
            Resources.getSystem().displayMetrics
        ).toInt()
        val pBottom = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            style.paddingBottomDp,
            Resources.getSystem().displayMetrics
        ).toInt()
        setPadding(pStart, pTop, pEnd, pBottom)

        // 阴影
        val elevationPx = style.elevationDp * density
        val shadowCol = style.resolveShadowColor(isDark)
        // The shadow is drawn only with both a colour and a positive elevation; when off, the old
        // shadow fields stay but are not read.
        hasShadow = shadowCol != null && elevationPx > 0f
        if (hasShadow && shadowCol != null && elevationPx > 0f) {
            shadowRadius = elevationPx
            shadowColor = shadowCol
            shadowCornerRadius = style.cornerRadiusDp * density
            // The fill uses the bubble colour; the blur itself comes from setShadowLayer in
            // dispatchDraw.
            shadowPaint.color = style.resolveBackgroundColor(isDark) ?: Color.TRANSPARENT
        }

        invalidate()
    }

    override val asView: View
        get() = this

    override fun doOnContentReady(action: () -> Unit) {
        // doOnLayout runs the action at once if the view is laid out with no layout pending;
        // otherwise it runs after the next layout.
        doOnLayout { action() }
    }

    // endregion

    // region: Apply layout params (margin + alignment)

    fun applyLayoutParams(style: DotsBubbleStyle) {
        // Nothing to update until the view has layout params.
        val lp = layoutParams ?: return

        val marginStartPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            style.marginStartDp,
            Resources.getSystem().displayMetrics
        ).toInt()
        val marginEndPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            style.marginEndDp,
            Resources.getSystem().displayMetrics
        ).toInt()

        // Any alignment other than "end" or "center" maps to START.
        val gravity = when (style.alignment) {
            "end" -> Gravity.END
            "center" -> Gravity.CENTER_HORIZONTAL
            else -> Gravity.START
        }

        // 判断是否需要更新
        val marginChanged = when (lp) {
            is MarginLayoutParams -> lp.marginStart != marginStartPx || lp.marginEnd != marginEndPx
            else -> false
        }
        val gravityChanged = when (lp) {
            is FrameLayout.LayoutParams -> lp.gravity != gravity
            is LinearLayout.LayoutParams -> lp.gravity != gravity
            else -> false
        }

        // Returning early avoids reassigning layoutParams, which would request a layout.
        if (!marginChanged && !gravityChanged) return

        // 应用 margin
        if (lp is MarginLayoutParams) {
            lp.marginStart = marginStartPx
            lp.marginEnd = marginEndPx
        }

        // 应用 alignment gravity
        when (lp) {
            is FrameLayout.LayoutParams -> lp.gravity = gravity
            is LinearLayout.LayoutParams -> lp.gravity = gravity
        }

        layoutParams = lp
    }

    // endregion

    // region: Error Overlay

    /**
     * 由布局文件填充的错误覆盖层，gravity 用代码设为 bottom。
     */
    fun inflateErrorOverlay(): View {
        // The parent is passed so the layout's params resolve, but the view is not attached yet;
        // its params are then replaced with full width and bottom gravity.
        val view = LayoutInflater.from(context).inflate(
            R.layout.dots_bubble_error_overlay,
            this,
            false
        )
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM
        }
        view.layoutParams = lp
        // Added last, so it draws above the bubble content.
        addView(view)
        return view
    }

    fun tintRetryIcon(icon: ImageView) {
        val isDark = !DotsModuleCenter.appAbilityModule.isLightMode()
        val tintColorRes = if (isDark) R.color.reds_Placeholder_night else R.color.reds_Placeholder
        // The tint colour follows the light or dark mode at call time, which is why onThemeUpdate
        // applies it again.
        icon.imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                icon.context,
                tintColorRes
            )
        )
    }

    private fun hideOverlay(errorView: View) {
        errorView.visibility = GONE
        errorView.setOnClickListener(null)
        // After it is hidden, fades apply again, so every participant is redrawn.
        invalidateParticipants(forceAll = true)
    }

    // endregion

    // region: Animation check

    fun checkAnimatorsEnabled(): Boolean {
        // API 26 and above asks ValueAnimator directly. Older versions read the global animator
        // duration scale, where 0 means disabled, and treat a read failure as enabled.
        return if (Build.VERSION.SDK_INT >= 26) {
            ValueAnimator.areAnimatorsEnabled()
        } else {
            try {
                Settings.Global.getFloat(
                    context.contentResolver,
                    Settings.Global.ANIMATOR_DURATION_SCALE,
                    1f
                ) != 0f
            } catch (e: Throwable) {
                true
            }
        }
    }

    // endregion

    // region: Finish

    fun finishReveal() {
        // Leaving content inactive makes the next onMeasure report the full height. Both
        // completion listeners fire on every call.
        contentActive = false
        isSettling = false
        settleRequested = false
        revealPending = false
        revealing = false
        isFinishing = false
        overflowPx = 0f
        lastTargetHeight = -1
        repeatCount = 0

        cancelFrameCallback()

        invalidate()
        invalidateParticipants(forceAll = true)
        onContentSettledListener?.invoke()
        onProgressiveLayoutCompleted?.invoke()
    }

    // endregion

    // region: IDotsBubbleContainer

    open fun setProgressiveLayoutSpeedDpPerSecond(dpPerSecond: Float) {
        // The speed is floored at 1 dp/s; 200 dp/s at density 2.75 gives 550 px/s. Frames already
        // posted pick up the new speed on their next step.
        val newSpeed = dpPerSecond.coerceAtLeast(1f) * density
        if (newSpeed == speedPxPerSecond) return
        speedPxPerSecond = newSpeed
    }

    open fun setProgressiveLayoutPrebufferSeconds(seconds: Float) {
        // Negative values become 0, so any pending backlog, however small, meets the threshold.
        val newPrebuffer = seconds.coerceAtLeast(0f)
        if (newPrebuffer == prebufferSeconds) return
        prebufferSeconds = newPrebuffer
        checkRevealPrebuffer()
        refreshReveal()
    }

    open fun setOnProgressiveLayoutCompletedListener(listener: (() -> Unit)?) {
        onProgressiveLayoutCompleted = listener
    }

    private var streaming = false

    override fun setStreaming(streaming: Boolean) {
        this.streaming = streaming
    }

    private var fullTextHint = ""

    /** 渐进布局的全文提示：全文变化时重新测量，reveal 目标随之更新。 */
    open fun setProgressiveLayoutFullTextHint(fullText: String) {
        // An unchanged text causes no relayout.
        if (fullText == fullTextHint) return
        fullTextHint = fullText
        requestLayout()
    }

    /**
     * 每帧 reveal 推进时回调本帧增长的像素高度。
     */
    override fun setOnContentHeightAdvanceListener(listener: ((Int) -> Unit)?) {
        onContentHeightAdvanceListener = listener
    }

    /**
     * 内容定稿且 reveal 全部结束时的通知。
     */
    override fun setOnContentSettledListener(listener: (() -> Unit)?) {
        onContentSettledListener = listener
    }

    /**
     * 逐帧 reveal 追平目标高度时的回调。
     */
    open fun setOnAutoExpandFinishListener(listener: (() -> Unit)?) {
        onAutoExpandFinishListener = listener
    }

    // endregion
}
