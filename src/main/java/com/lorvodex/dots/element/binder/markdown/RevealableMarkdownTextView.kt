/*
 * Draws rich text with parts of it shown at partial opacity, picking one of three modes on every
 * frame. Local typewriter streaming comes first, then line-level alpha supplied by an ancestor
 * DotsBubbleContainerViewV2, then per-range fade animations held in activeReveals. Each mode
 * builds a path of regions that must not be fully opaque. It draws everything else once with that
 * path clipped out, then redraws each region inside its own alpha layer. Typewriter mode expects
 * beginTypewriterStreaming, then repeated applyTypewriterStreamingState calls, then
 * endTypewriterStreaming; while it is active, onMeasure also trims the view height.
 */
package com.lorvodex.dots.element.binder.markdown

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Region
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.ViewParent
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import com.lorvodex.dots.bubble.DotsStreamRevealAlpha
import com.lorvodex.dots.component.bubble.DotsBubbleContainerViewV2
import com.lorvodex.rich_text.widget.RichTextView
import com.lorvodex.xhstheme.utils.TypefaceUtils
import kotlin.math.roundToInt

open class RevealableMarkdownTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RichTextView(context, attrs, defStyleAttr) {

    /**
     * Called when a reveal ends normally, when stopReveal cancels it, or at once when there is
     * nothing to reveal. onDetachedFromWindow cancels animators without calling it.
     */
    fun interface RevealListener {
        fun onRevealEnd()
    }

    /**
     * Covers the character range [startOffset, endOffset). Its animator writes alpha from 0 to
     * 255, and drawActiveReveals reads that alpha on each frame.
     */
    data class ActiveReveal(
        val startOffset: Int,
        val endOffset: Int,
        var alpha: Int,
        val listener: RevealListener?,
        val animator: ValueAnimator
    )

    init {
        typeface = TypefaceUtils.getTypeface(context)
    }

    /**
     * Reveals are independent and can overlap; each one is removed when its animator ends or is
     * stopped.
     */
    private val activeReveals = mutableListOf<ActiveReveal>()

    private var typewriterActive = false
    /**
     * Counts from offset 0. The typewriter counters split the text, for example visible 10, opaque
     * 6, fade 3: chars 0..5 are opaque, 6..8 are faded, char 9 is drawn normally, and chars 10
     * onward are hidden.
     */
    private var typewriterVisibleCount = 0
    private var typewriterOpaqueCount = 0
    private var typewriterFadeCount = 0
    /**
     * Holds per-character alphas for the fade run that follows the opaque prefix; only the first
     * typewriterFadeCount entries are meaningful.
     */
    private var typewriterFadeAlphas = FloatArray(16)
    /**
     * -1 means no target height; onMeasure treats negative values as 0.
     */
    private var overrideStreamingHeightPx = -1

    /** 所属 container；null 时走 overlay 回退路径 */
    private var streamRevealContainer: DotsBubbleContainerViewV2? = null

    /**
     * Scratch objects are reused on every draw so no paths or rects are allocated per frame,
     * except in drawActiveReveals and drawTypewriterFadeMask.
     */
    private val tmpRect = RectF()
    private val unionPath = Path()
    private val unionBounds = RectF()
    private val typewriterHiddenPath = Path()
    private val typewriterHiddenBounds = RectF()
    private val typewriterFadePath = Path()
    private val typewriterFadeBounds = RectF()
    /**
     * Slot i pairs with containerLineAlphas[i]; both grow through obtainContainerLineRect and are
     * never shrunk.
     */
    private val containerLineRectPool = ArrayList<RectF>()
    private var containerLineAlphas = IntArray(INITIAL_LINE_POOL_SIZE)
    private val containerLineScratch = RectF()
    /**
     * DST_IN keeps the layer's existing pixels scaled by the mask's alpha, so a white colour with
     * alpha N fades the glyphs below it to N.
     */
    private val typewriterFadeMaskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    /**
     * 启动动画到设置文本（带渐显效果）
     * @param newText 最终显示的完整文本
     * @param duration 动画总时长
     */
    @JvmOverloads
    fun setTextWithReveal(
        newText: CharSequence?,
        duration: Long = DEFAULT_REVEAL_DURATION_MS,
        listener: RevealListener? = null
    ) {
        // The length is read before setText so the reveal covers only offsets beyond the old text;
        // for example, 12 old chars and 20 new chars reveal 12..20.
        val oldLength = text?.length ?: 0
        // 1. 立即把新文本全量设进去
        setText(newText)
        
        // 2. 计算新增长度
        val newLength = newText?.length ?: 0
        // If the new text is equal in length or shorter, no animator starts and the listener fires
        // synchronously.
        if (newLength > oldLength) {
            // 3. 开启内部 Overlay 动画
            startInternalReveal(oldLength, newLength, duration, listener)
        } else {
            // 没有新增字符，直接回调成功
            listener?.onRevealEnd()
        }
    }

    /**
     * 针对当前已有的文本执行局部揭示
     */
    @JvmOverloads
    fun startReveal(
        startOffset: Int,
        duration: Long = DEFAULT_REVEAL_DURATION_MS,
        listener: RevealListener? = null
    ) {
        val currentLength = text?.length ?: 0
        // startOffset must lie in [0, length); otherwise nothing animates and the listener fires
        // immediately.
        if (startOffset < 0 || startOffset >= currentLength) {
            listener?.onRevealEnd()
            return
        }
        startInternalReveal(startOffset, currentLength, duration, listener)
    }

    /**
     * Every call adds a separate reveal, so overlapping ranges each get their own layer and fade
     * independently.
     */
    private fun startInternalReveal(start: Int, end: Int, duration: Long, listener: RevealListener?) {
        val animator = ValueAnimator.ofInt(0, 255).apply {
            this.duration = duration
            // Decelerating means most of the opacity arrives early in the duration.
            interpolator = DecelerateInterpolator()
        }

        val reveal = ActiveReveal(start, end, 0, listener, animator)
        activeReveals.add(reveal)

        animator.addUpdateListener { anim ->
            val alpha = anim.animatedValue as Int
            // Only a change in the integer alpha triggers a redraw.
            if (reveal.alpha != alpha) {
                reveal.alpha = alpha
                invalidate()
            }
        }

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Removal happens before the listener runs, so isRevealing already reflects the
                // ended reveal inside the callback.
                activeReveals.remove(reveal)
                if (activeReveals.isEmpty()) {
                    invalidate() // 最后刷一次全量视图，确保全显
                }
                reveal.listener?.onRevealEnd()
            }
        })

        invalidate()
        animator.start()
    }

    fun stopReveal() {
        if (activeReveals.isEmpty()) return
        // The list is snapshotted and cleared first. Listeners are stripped before cancel, so
        // onAnimationEnd cannot remove entries or call a listener a second time.
        val currentReveals = activeReveals.toList()
        activeReveals.clear()
        currentReveals.forEach { reveal ->
            reveal.animator.removeAllListeners()
            reveal.animator.cancel()
        }
        invalidate()
        // Each listener fires exactly once, after the redraw is queued.
        currentReveals.forEach { it.listener?.onRevealEnd() }
    }

    /** 有活动 reveal 动画时返回 true */
    val isRevealing: Boolean get() = activeReveals.isNotEmpty()

    /** 外部查询：本 view 当前是否由容器负责流式显示 */
    val isContainerProgressiveLayoutActive: Boolean
        get() = resolveStreamRevealContainer()?.isContentActive() == true

    val progressiveLayoutContainer: DotsBubbleContainerViewV2?
        get() = resolveStreamRevealContainer()

    /**
     * 解析容器：优先返回已登记的容器，否则沿父链查找并重新登记。
     */
    private fun resolveStreamRevealContainer(): DotsBubbleContainerViewV2? {
        // A cached container is returned without checking; without one, the parent chain is walked
        // again on every call, including every onDraw.
        streamRevealContainer?.let { return it }
        updateStreamRevealContainerRegistration()
        return streamRevealContainer
    }

    /** 构建指定字符区间的行轴对齐矩形 path */
    private fun buildRevealRegion(
        layout: android.text.Layout, start: Int, end: Int, outPath: Path, outBounds: RectF
    ): Boolean {
        // rewind clears the path but keeps its allocated storage for reuse.
        outPath.rewind()
        if (start >= end) return false
        val startLine = layout.getLineForOffset(start)
        // end is exclusive, yet its line is also visited. When end falls at the start of a wrapped
        // line, that line's rect has zero width and is skipped below.
        val endLine = layout.getLineForOffset(end)
        val padL = compoundPaddingLeft.toFloat()
        val padT = extendedPaddingTop.toFloat()
        var minLeft = Float.POSITIVE_INFINITY
        var minTop = Float.POSITIVE_INFINITY
        var maxRight = Float.NEGATIVE_INFINITY
        var maxBottom = Float.NEGATIVE_INFINITY
        var added = false
        for (line in startLine..endLine) {
            val top = padT + layout.getLineTop(line)
            val bottom = padT + layout.getLineBottom(line)
            // The first line starts at the x of start and the last ends at the x of end; lines in
            // between span their full text extent.
            var left = padL + if (line == startLine) {
                layout.getPrimaryHorizontal(start)
            } else {
                layout.getLineLeft(line)
            }
            var right = padL + if (line == endLine) {
                layout.getPrimaryHorizontal(end)
            } else {
                layout.getLineRight(line)
            }
            // Within a single line of right-to-left text the end offset lies left of the start.
            if (startLine == endLine && right < left) {
                val swap = left
                left = right
                right = swap
            }
            // Zero-width and zero-height rects are dropped, so a range can yield no region at all
            // and return false.
            if (right <= left || bottom <= top) continue
            tmpRect.set(left, top, right, bottom)
            outPath.addRect(tmpRect, Path.Direction.CW)
            if (left < minLeft) minLeft = left
            if (top < minTop) minTop = top
            if (right > maxRight) maxRight = right
            if (bottom > maxBottom) maxBottom = bottom
            added = true
        }
        if (!added) {
            outBounds.setEmpty()
            return false
        }
        // outBounds is the union of all added line rects, which is later used as the alpha layer
        // bounds.
        outBounds.set(minLeft, minTop, maxRight, maxBottom)
        return true
    }

    private fun clipOutPathCompat(canvas: Canvas, path: Path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(path)
        } else {
            @Suppress("DEPRECATION")
            canvas.clipPath(path, Region.Op.DIFFERENCE)
        }
    }

    /** 每条独立动画按 difference-clip 绘制；同时处理 overlay 兜底的 reveal 与 typewriter streaming */
    override fun onDraw(canvas: Canvas) {
        val layout = layout
        val layoutText = text
        val textLen = layoutText?.length ?: 0
        // With no layout or empty text, there is nothing to mask and the text is drawn normally.
        if (layout == null || textLen == 0) {
            super.onDraw(canvas)
            return
        }
        // 最外层：本地 typewriter streaming
        if (typewriterActive && drawTypewriterStreaming(canvas, layout, textLen)) return
        // 优先：容器 streamReveal 接管行级 alpha。overlay 兜底 reveal 留给非容器场景
        val container = resolveStreamRevealContainer()
        // A false result means the container gave no fraction for some line, or no line had
        // height; the overlay reveals are then used instead.
        if (container != null && drawContainerStreamReveal(canvas, layout, container)) return
        if (activeReveals.isEmpty()) {
            super.onDraw(canvas)
            return
        }
        drawActiveReveals(canvas, layout, textLen)
    }

    /** 其余区域正常绘制，各 reveal 区域按自身 alpha 分层重绘 */
    private fun drawActiveReveals(canvas: Canvas, layout: android.text.Layout, textLength: Int) {
        // Reveals already at 255 or starting past the current text are ignored, and end offsets
        // are clamped to the text length below.
        val pending = activeReveals.filter { it.alpha < 255 && it.startOffset < textLength }
        if (pending.isEmpty()) {
            super.onDraw(canvas)
            return
        }
        unionPath.rewind()
        unionBounds.setEmpty()
        // Each reveal needs its own path because each is composited with its own alpha.
        val regions = ArrayList<Triple<Path, RectF, Int>>(pending.size)
        var maxRight = Float.NEGATIVE_INFINITY
        var maxBottom = Float.NEGATIVE_INFINITY
        var minLeft = Float.POSITIVE_INFINITY
        var minTop = Float.POSITIVE_INFINITY
        var added = false
        for (reveal in pending) {
            val path = Path()
            val bounds = RectF()
            if (buildRevealRegion(layout, reveal.startOffset, reveal.endOffset.coerceAtMost(textLength), path, bounds)) {
                unionPath.addPath(path)
                if (bounds.left < minLeft) minLeft = bounds.left
                if (bounds.top < minTop) minTop = bounds.top
                if (bounds.right > maxRight) maxRight = bounds.right
                if (bounds.bottom > maxBottom) maxBottom = bounds.bottom
                regions.add(Triple(path, bounds, reveal.alpha))
                added = true
            }
        }
        if (!added) {
            super.onDraw(canvas)
            return
        }
        unionBounds.set(minLeft, minTop, maxRight, maxBottom)

        // The base pass draws everything outside every reveal region at full opacity.
        val base = canvas.save()
        clipOutPathCompat(canvas, unionPath)
        super.onDraw(canvas)
        canvas.restoreToCount(base)

        // Each region is redrawn in a layer at its alpha, for example 128 for half opacity. Where
        // regions overlap, the area is drawn once per reveal and the layers stack.
        for ((path, bounds, alpha) in regions) {
            val saved = canvas.saveLayerAlpha(bounds, alpha)
            canvas.clipPath(path)
            super.onDraw(canvas)
            canvas.restoreToCount(saved)
        }
    }

    /** 按容器给出的行级 reveal 进度逐行设置 alpha；遇到完全透明的行时，其下方整体隐藏 */
    private fun drawContainerStreamReveal(
        canvas: Canvas,
        layout: android.text.Layout,
        container: DotsBubbleContainerViewV2
    ): Boolean {
        // Unlike buildRevealRegion, rects here span the full view width and ignore horizontal
        // padding.
        unionPath.rewind()
        val padTop = extendedPaddingTop
        val lineCount = layout.lineCount
        var lineRectCount = 0

        var hasAnyLine = false
        for (index in 0 until lineCount) {
            val lineTop = padTop + layout.getLineTop(index)
            val lineBottom = padTop + layout.getLineBottom(index)
            if (lineBottom <= lineTop) continue
            hasAnyLine = true
            // One null fraction abandons the whole frame, even if earlier lines were already
            // collected.
            val fraction = container.getDescendantRevealFraction(this, lineTop, lineBottom)
                ?: return false
            val alpha = DotsStreamRevealAlpha.toAlpha(fraction)
            // Fully revealed lines add nothing to the clip.
            if (alpha >= 1f) continue

            // For example, an alpha of 0.4 becomes 102.
            val alpha255 = (alpha * 255).roundToInt()
            // A line that rounds to 0, such as alpha 0.001 (0.255), extends its rect to the view
            // bottom, and the loop stops. That line and everything below it stay hidden, since the
            // rect is clipped out and never redrawn.
            val rectBottom = if (alpha255 <= 0) height else lineBottom
            containerLineScratch.set(0f, lineTop.toFloat(), width.toFloat(), rectBottom.toFloat())
            unionPath.addRect(containerLineScratch, Path.Direction.CW)
            if (alpha255 <= 0) break

            obtainContainerLineRect(lineRectCount).set(containerLineScratch)
            containerLineAlphas[lineRectCount] = alpha255
            lineRectCount++
        }
        if (!hasAnyLine) return false
        // Every line is fully revealed, so a plain draw is enough, and true still keeps the
        // overlay path from running.
        if (unionPath.isEmpty) {
            super.onDraw(canvas)
            return true
        }

        val base = canvas.save()
        clipOutPathCompat(canvas, unionPath)
        super.onDraw(canvas)
        canvas.restoreToCount(base)

        for (index in 0 until lineRectCount) {
            val lineRect = containerLineRectPool[index]
            val saved = canvas.saveLayerAlpha(lineRect, containerLineAlphas[index])
            canvas.clipRect(lineRect)
            super.onDraw(canvas)
            canvas.restoreToCount(saved)
        }
        return true
    }

    /**
     * Grows the rect pool to index+1 and at least doubles the alpha array; for example, size 32
     * with index 32 becomes 64.
     */
    private fun obtainContainerLineRect(index: Int): RectF {
        while (containerLineRectPool.size <= index) {
            containerLineRectPool += RectF()
        }
        if (containerLineAlphas.size <= index) {
            containerLineAlphas = containerLineAlphas.copyOf(maxOf(containerLineAlphas.size * 2, index + 1))
        }
        return containerLineRectPool[index]
    }

    /**
     * Only the alpha matters under DST_IN; for example, 0.5 gives 128, and out-of-range input is
     * clamped first.
     */
    private fun alphaMaskColor(alpha: Float): Int {
        val alpha255 = (alpha.coerceIn(0f, 1f) * 255f).roundToInt()
        return Color.argb(alpha255, 255, 255, 255)
    }

    private fun drawTypewriterStreaming(canvas: Canvas, layout: android.text.Layout, textLength: Int): Boolean {
        // Clamping keeps opaque ≤ visible ≤ textLength. The fade run is trimmed to the visible
        // remainder; for example, visible 10, opaque 6, fade 5 gives fade 4 and fadeEnd 10.
        val visibleCount = typewriterVisibleCount.coerceIn(0, textLength)
        val opaqueCount = typewriterOpaqueCount.coerceIn(0, visibleCount)
        val fadeCount = typewriterFadeCount.coerceAtMost(visibleCount - opaqueCount).coerceAtLeast(0)
        // With nothing visible, the method draws nothing yet returns true, leaving the view blank.
        if (visibleCount <= 0) return true
        val fadeEndCount = (opaqueCount + fadeCount).coerceAtMost(visibleCount)

        unionPath.rewind()
        unionBounds.setEmpty()
        var hasPath = false
        var hiddenBuilt = false
        var fadeBuilt = false
        // The hidden tail is only clipped out and never redrawn, so it stays invisible.
        if (visibleCount < textLength) {
            hiddenBuilt = buildRevealRegion(layout, visibleCount, textLength, typewriterHiddenPath, typewriterHiddenBounds)
            if (hiddenBuilt) {
                unionPath.addPath(typewriterHiddenPath)
                hasPath = true
            }
        }
        if (fadeEndCount > opaqueCount) {
            fadeBuilt = buildRevealRegion(layout, opaqueCount, fadeEndCount, typewriterFadePath, typewriterFadeBounds)
            if (fadeBuilt) {
                unionPath.addPath(typewriterFadePath)
                hasPath = true
            }
        }
        if (!hasPath) {
            super.onDraw(canvas)
            return true
        }

        val base = canvas.save()
        clipOutPathCompat(canvas, unionPath)
        super.onDraw(canvas)
        canvas.restoreToCount(base)

        // The offscreen layer confines the DST_IN mask to the fade glyphs, so content already on
        // the canvas below is not erased.
        if (fadeBuilt) {
            val saved = canvas.saveLayer(typewriterFadeBounds, null)
            canvas.clipPath(typewriterFadePath)
            super.onDraw(canvas)
            val gradientApplied = drawTypewriterFadeMask(canvas, layout, opaqueCount, fadeEndCount)
            // If no line produced a gradient, one uniform mask at the average fade alpha covers
            // the whole fade bounds.
            if (!gradientApplied) {
                typewriterFadeMaskPaint.shader = null
                typewriterFadeMaskPaint.color = alphaMaskColor(averageFadeAlpha(fadeCount))
                canvas.drawRect(typewriterFadeBounds, typewriterFadeMaskPaint)
            }
            // The shader is cleared so a later solid-colour mask never reuses a stale gradient.
            typewriterFadeMaskPaint.shader = null
            canvas.restoreToCount(saved)
        }

        return true
    }

    /**
     * Masks each line of the fade run with a horizontal gradient from the alpha of its first char
     * to the alpha of its last. Chars in between follow the gradient rather than their own
     * entries; for example, alphas [0.8, 0.6, 0.4, 0.2] on one line yield 0.8 fading to 0.2.
     */
    private fun drawTypewriterFadeMask(
        canvas: Canvas,
        layout: android.text.Layout,
        start: Int,
        endExclusive: Int
    ): Boolean {
        if (start >= endExclusive) return false
        val firstLine = layout.getLineForOffset(start)
        // endExclusive - 1 keeps the line after the run from being visited when the run ends
        // exactly at a line break.
        val lastLine = layout.getLineForOffset(endExclusive - 1)
        val left = compoundPaddingLeft.toFloat()
        val top = extendedPaddingTop.toFloat()
        var rendered = false
        for (line in firstLine..lastLine) {
            val rangeStart = maxOf(start, layout.getLineStart(line))
            // getLineVisibleEnd leaves out trailing whitespace, so trailing spaces receive no
            // mask.
            val rangeEnd = minOf(endExclusive, layout.getLineVisibleEnd(line))
            if (rangeStart >= rangeEnd) continue

            val rawStartX = left + layout.getPrimaryHorizontal(rangeStart)
            val rawEndX = left + layout.getPrimaryHorizontal(rangeEnd)
            // min/max orders the x values so right-to-left runs still give a positive width; the
            // gradient keeps the raw direction.
            val lineRect = RectF(
                minOf(rawStartX, rawEndX),
                top + layout.getLineTop(line),
                maxOf(rawStartX, rawEndX),
                top + layout.getLineBottom(line)
            )
            if (lineRect.width() <= 0f || lineRect.height() <= 0f) continue

            val startAlpha = fadeAlphaAt(rangeStart - start)
            // Local index of the last char in this line's slice, counted from the start of the
            // fade run.
            val endAlpha = fadeAlphaAt(rangeEnd - start - 1)
            typewriterFadeMaskPaint.shader = LinearGradient(
                rawStartX,
                top + layout.getLineTop(line),
                rawEndX,
                top + layout.getLineTop(line),
                alphaMaskColor(startAlpha),
                alphaMaskColor(endAlpha),
                Shader.TileMode.CLAMP
            )
            canvas.drawRect(lineRect, typewriterFadeMaskPaint)
            rendered = true
        }
        return rendered
    }

    /**
     * Sums at most the array size but divides by fadeCount, then clamps to 0..1; for example,
     * [0.8, 0.4] with count 2 gives 0.6.
     */
    private fun averageFadeAlpha(fadeCount: Int): Float {
        if (fadeCount <= 0) return 1f
        var total = 0f
        for (index in 0 until fadeCount.coerceAtMost(typewriterFadeAlphas.size)) {
            total += typewriterFadeAlphas[index]
        }
        return (total / fadeCount).coerceIn(0f, 1f)
    }

    private fun fadeAlphaAt(localIndex: Int): Float {
        // Out-of-range indices count as fully opaque.
        if (localIndex < 0 || localIndex >= typewriterFadeCount || localIndex >= typewriterFadeAlphas.size) {
            return 1f
        }
        return typewriterFadeAlphas[localIndex].coerceIn(0f, 1f)
    }

    /** 开始打字机流式预显示：所有字一次性加载、alpha=0；随后由 applyTypewriterStreamingState 分配 opaque/fade */
    fun beginTypewriterStreaming(sourceText: CharSequence) {
        // Counters reset only on entry. Repeated calls while active keep the current progress, and
        // stopReveal first ends any overlay reveals, calling their listeners.
        if (!typewriterActive) {
            stopReveal()
            typewriterActive = true
            typewriterVisibleCount = 0
            typewriterOpaqueCount = 0
            typewriterFadeCount = 0
            overrideStreamingHeightPx = -1
        }
        val current = text
        // Length is compared first as a cheap check; the string comparison ignores spans, so text
        // differing only in spans is not set again.
        if (current == null || current.length != sourceText.length || current.toString() != sourceText.toString()) {
            setText(sourceText)
        }
    }

    /** visibleChars：可见字符数; opaqueChars：完全可见前缀; fadeAlphas：opaque 之后 fadeCount 个字的渐进 alpha（0..1）; visibleChars 之后的字隐藏 */
    fun applyTypewriterStreamingState(
        visibleChars: Int,
        opaqueChars: Int,
        fadeAlphas: FloatArray,
        fadeCount: Int
    ) {
        // Ignored until beginTypewriterStreaming has been called.
        if (!typewriterActive) return
        val targetLength = text?.length ?: 0
        typewriterVisibleCount = visibleChars.coerceIn(0, targetLength)
        typewriterOpaqueCount = opaqueChars.coerceIn(0, typewriterVisibleCount)
        // fadeCount is bounded by the supplied array and floored at 0.
        val safeFadeCount = fadeCount.coerceAtMost(fadeAlphas.size).coerceAtLeast(0)
        // A replaced array is not copied over because arraycopy overwrites the used prefix right
        // after.
        ensureFadeCapacity(safeFadeCount)
        typewriterFadeCount = safeFadeCount
        System.arraycopy(fadeAlphas, 0, typewriterFadeAlphas, 0, safeFadeCount)
        invalidate()
    }

    /** 当前所有可见字符中渐隐子集的 alpha 通道容量不足时按需倍增 */
    private fun ensureFadeCapacity(required: Int) {
        // Doubles from at least 16 until it is large enough; for example, required 40 gives 16,
        // 32, then 64.
        if (required <= typewriterFadeAlphas.size) return
        var newSize = typewriterFadeAlphas.size.coerceAtLeast(16)
        while (newSize < required) newSize *= 2
        typewriterFadeAlphas = FloatArray(newSize)
    }

    /** 动画结束：退出打字机流式 overlay */
    fun endTypewriterStreaming() {
        if (!typewriterActive) return
        typewriterActive = false
        typewriterVisibleCount = 0
        typewriterOpaqueCount = 0
        typewriterFadeCount = 0
        overrideStreamingHeightPx = -1
        // A relayout is needed because onMeasure stops trimming the height once the mode is
        // inactive.
        requestLayout()
        invalidate()
    }

    /** onMeasure：active 态把 view 高度裁剪到 cursor 行底部与 override 目标高度中的较大者 */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!typewriterActive) return
        val measured = measuredHeight
        if (measured <= 0) return
        // The height target is the larger of the cursor line bottom and the override. For example,
        // measured 600, cursor 240 and override 300 give 300; the result is kept within [minH,
        // measured], so it never grows past the full-text height.
        val override = maxOf(cursorLineBottomPx(), overrideStreamingHeightPx.coerceAtLeast(0))
        if (override <= 0) return
        val minH = maxOf(
            compoundPaddingTop + compoundPaddingBottom,
            suggestedMinimumHeight
        )
        val clipped = override.coerceIn(minH, measured)
        if (clipped != measured) {
            setMeasuredDimension(measuredWidth, clipped)
        }
    }

    /** cursor 所在行 bottom（view 局部坐标 + paddingBottom） */
    private fun cursorLineBottomPx(): Int {
        val layout = layout ?: return 0
        val length = text?.length ?: 0
        if (length == 0 || layout.lineCount == 0) return 0
        // The cursor sits on the last visible char; with 0 visible it falls to offset 0, so the
        // first line's height is kept.
        val cursorPos = (typewriterVisibleCount - 1).coerceIn(0, length - 1)
        val cursorLine = layout.getLineForOffset(cursorPos)
        return extendedPaddingTop + layout.getLineBottom(cursorLine) + compoundPaddingBottom
    }

    /** 设置当前 block 目标高度；仅 active 态生效 */
    fun setOverrideStreamingHeight(heightPx: Int) {
        // Outside typewriter mode the value is dropped; it changes measurement, so a new value
        // triggers a relayout.
        if (!typewriterActive) return
        val prev = overrideStreamingHeightPx
        if (heightPx == prev) return
        val delta = kotlin.math.abs(heightPx - prev)
        overrideStreamingHeightPx = heightPx
        if (delta >= 1) requestLayout() else invalidate()
    }

    /**
     * Returns the bottom of the line holding the clamped char index, in view coordinates plus
     * bottom padding, or null with no layout or empty text.
     */
    fun lineBottomForChar(endCharIndex: Int): Int? {
        val layout = layout ?: return null
        val length = text?.length ?: 0
        val pos = endCharIndex.coerceIn(0, (length - 1).coerceAtLeast(0))
        if (length == 0) return null
        val line = layout.getLineForOffset(pos)
        if (line < 0 || line >= layout.lineCount) return null
        return extendedPaddingTop + layout.getLineBottom(line) + compoundPaddingBottom
    }

    /**
     * Gives -1 when there is no layout or the text is empty; out-of-range indices are clamped to
     * the nearest char.
     */
    fun lineIndexForChar(endCharIndex: Int): Int {
        val layout = layout ?: return -1
        val length = text?.length ?: 0
        if (length == 0) return -1
        val pos = endCharIndex.coerceIn(0, length - 1)
        return layout.getLineForOffset(pos)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching re-resolves the container, since the parent chain may have changed.
        updateStreamRevealContainerRegistration()
        invalidate()
    }

    /**
     * Unlike stopReveal, this cancels animators without calling their listeners, and it resets
     * typewriter state without requesting a layout.
     */
    override fun onDetachedFromWindow() {
        streamRevealContainer?.removeRevealParticipant(this)
        streamRevealContainer = null
        activeReveals.forEach {
            it.animator.removeAllListeners()
            it.animator.cancel()
        }
        activeReveals.clear()
        // 重置 typewriter streaming 状态
        typewriterActive = false
        typewriterVisibleCount = 0
        typewriterOpaqueCount = 0
        typewriterFadeCount = 0
        overrideStreamingHeightPx = -1
        super.onDetachedFromWindow()
    }

    /**
     * Order matters: overlay listeners fire first, then typewriter mode ends, and only then is the
     * text cleared.
     */
    fun resetReveal() {
        stopReveal()
        endTypewriterStreaming()
        super.setText(null, TextView.BufferType.SPANNABLE)
    }

    /**
     * Compares by identity and moves the participant registration from the old container to the
     * new one, handling null on either side.
     */
    private fun updateStreamRevealContainerRegistration() {
        val newContainer = findStreamRevealContainer()
        val oldContainer = streamRevealContainer
        if (newContainer === oldContainer) return
        oldContainer?.removeRevealParticipant(this)
        streamRevealContainer = newContainer
        newContainer?.addRevealParticipant(this)
    }

    /**
     * Returns the nearest ancestor of that type, or null if none exists.
     */
    private fun findStreamRevealContainer(): DotsBubbleContainerViewV2? {
        var cursor: ViewParent? = parent
        while (cursor != null) {
            if (cursor is DotsBubbleContainerViewV2) return cursor
            cursor = cursor.parent
        }
        return null
    }

    private companion object {
        const val DEFAULT_REVEAL_DURATION_MS: Long = 200L
        /**
         * Starting capacity of the per-line alpha array, which doubles on demand.
         */
        const val INITIAL_LINE_POOL_SIZE = 32
    }
}
