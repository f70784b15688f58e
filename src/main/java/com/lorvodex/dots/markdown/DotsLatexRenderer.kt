/*
 * Draws the LaTeX formulas of dots markdown: block formulas scroll sideways, each formula kind
 * gets its own padding, and a block formula wider than the visible area gets fading masks at its
 * edges. prepareLatexes grows the line's font metrics to fit the tallest formula and caches the
 * half-difference per formula under its session; computeOffset must run after it to read that
 * value back and re-center the formula, using 0 when nothing is cached. drawBlock turns the scroll
 * position into left and right mask strengths. Each mask keeps its own paint and last parameters,
 * shared across every formula this instance draws.
 */
package com.lorvodex.dots.markdown

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Shader
import android.util.TypedValue
import com.lorvodex.entities.diandian.AgentConfig
import com.lorvodex.rebeka.dots.R
import com.lorvodex.redview.ColorSet
import com.lorvodex.rich_text.latex.LatexInfo
import com.lorvodex.rich_text.latex.configuration.LatexRenderer

/**
 * [DotsLatexRenderer] 负责 dots 领域的 Latex 绘制策略：
 * 块级公式可横向滚动，公式宽度超出可视宽度时在左右两侧绘制渐变遮罩。
 */
class DotsLatexRenderer : LatexRenderer {

    // 按 sessionId 缓存每个公式在 prepareLatexes 中撑高行高所用的偏移量，供 computeOffset 使用。
    private val gradientColorCache = mutableMapOf<String, MutableMap<LatexInfo, Int>>()

    // 当前 agent 的排版配置
    private val agentConfig: AgentConfig = DotsTypesetting.configs.agentConfig

    override fun getBlockRenderType(info: LatexInfo): LatexRenderer.BlockRenderType {
        return LatexRenderer.BlockRenderType.SCROLLABLE
    }

    /**
     * Mask width, 40dp converted with the system display metrics (120 px at density 3); it is also
     * the scroll distance over which a mask fades fully in.
     */
    private val gradientWidth: Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            40f,
            Resources.getSystem().displayMetrics
        ).toInt()

    private val colorSet = ColorSet.fromResources(R.color.dots_latex_gradient_mask_color)

    private val leftPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rightPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Progress is always clamped to 0..1 before it reaches the masks, so these -1 starting values
     * force the first draw of each mask to build its shader.
     */
    private var leftProgress = -1f
    private var rightProgress = -1f
    private var leftGradientColor = Color.TRANSPARENT
    private var rightGradientColor = Color.TRANSPARENT
    private var rightGradientLeft = -1

    /**
     * Ignores info: every formula gets the agent text size, converted from dp to px.
     */
    override fun measureWidth(info: LatexInfo): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            agentConfig.textSize,
            Resources.getSystem().displayMetrics
        )
    }

    override fun measureBounds(info: LatexInfo, size: Rect): Rect {
        return size
    }

    override fun getLatexBounds(info: LatexInfo): Rect {
        // Padding per side; block is tested before fraction, so a block fraction gets only the
        // 12dp top and bottom padding.
        val rect = if (info.isBlock()) {
            val vertical = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                Resources.getSystem().displayMetrics
            ).toInt()
            Rect(0, vertical, 0, vertical)
        } else if (info.isFrac()) {
            val horizontal = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                Resources.getSystem().displayMetrics
            ).toInt()
            val vertical = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2f,
                Resources.getSystem().displayMetrics
            ).toInt()
            Rect(horizontal, vertical, horizontal, vertical)
        } else {
            val horizontal = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                Resources.getSystem().displayMetrics
            ).toInt()
            Rect(horizontal, 0, horizontal, 0)
        }
        return rect
    }

    override fun prepareLatexes(latexes: MutableList<LatexRenderer.Latex>, metrics: Paint.FontMetricsInt) {
        // An empty list returns here, with the metrics untouched and nothing cached.
        val maxHeight = latexes.maxByOrNull { it.latexSize.height() }?.latexSize?.height() ?: return
        val descent = metrics.descent
        val ascent = metrics.ascent
        val diff = maxHeight - (descent - ascent)
        // Example: tallest formula 60, ascent -20, descent 10 gives diff 30 and offset 15, so
        // ascent becomes -35 and descent 25; an odd diff of 31 rounds the offset up to 16.
        val offset = (diff + 1) / 2

        if (diff > 0) {
            metrics.ascent = ascent - offset
            metrics.descent = descent + offset
            metrics.top = metrics.ascent
            metrics.bottom = metrics.descent
        }

        // Every formula in the list is stored under the session of the last one, and a formula
        // already stored is overwritten.
        val session = latexes.last().latexInfo.sessionId()
        val map =
            gradientColorCache.getOrPut(session) { mutableMapOf() }
        latexes.forEach {
            map[it.latexInfo] = if (diff > 0) offset else 0
        }
    }

    override fun computeOffset(
        info: LatexInfo,
        size: Rect,
        top: Int,
        text: CharSequence,
        start: Int,
        end: Int
    ): Point {
        val session = info.sessionId()
        // A formula with no cached entry is treated as having caused no growth.
        val appliedOffset = gradientColorCache[session]?.get(info)
        val offset = appliedOffset ?: 0
        val agentConfig = agentConfig
        val textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            agentConfig.lineHeight,
            Resources.getSystem().displayMetrics
        ).toInt()

        // Example: size height 60, line height 24 px and cached offset 15 give (60 - 24) / 2 - 15
        // = 3.
        val verticalOffset = ((size.height() - textSize) / 2) - offset
        return if (info.isBlock()) {
            Point(0, verticalOffset)
        } else {
            // Formulas that are not blocks are pushed a further 1dp down.
            Point(
                0,
                verticalOffset + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            )
        }
    }

    override fun getAlignment(info: LatexInfo): LatexRenderer.Alignment {
        return LatexRenderer.Alignment.BOTTOM
    }

    override fun drawInline(
        canvas: Canvas,
        latexInfo: LatexInfo,
        bounds: Rect,
        top: Int,
        left: Int
    ) {
    }

    override fun drawBlock(
        canvas: Canvas,
        latexInfo: LatexInfo,
        drawableBounds: Rect,
        top: Int,
        left: Int
    ) {
        if (!latexInfo.isBlock()) {
            return
        }
        val values = FloatArray(9)
        // values[0] is the canvas matrix's horizontal scale, used to turn the canvas width back
        // into unscaled units.
        canvas.matrix.getValues(values)
        val scale = values[0]
        val width = drawableBounds.width()
        val height = drawableBounds.height()
        // 按画布缩放换算出的可视宽度，公式未超出时无需遮罩
        val visibleWidth = (canvas.width / scale).toInt()
        if (width <= visibleWidth) {
            return
        }
        // restoreToCount in finally puts the canvas back even if a mask draw throws.
        val save = canvas.save()
        try {
            // left is the scroll position; the mask strengthens over the first gradientWidth
            // pixels, for example 20 / 120 gives about 0.17.
            if (left > 0) {
                drawLeftMask(canvas, height, (left.toFloat() / gradientWidth).coerceIn(0f, 1f))
            }
            // Example: width 1500 and visible width 1080 allow 420 of scrolling; at left 20 the
            // right progress is 400 / 120, clamped to 1, and at left 420 there is no right mask.
            val maxScroll = width - visibleWidth
            if (left < maxScroll) {
                drawRightMask(
                    canvas,
                    visibleWidth,
                    height,
                    ((maxScroll - left).toFloat() / gradientWidth).coerceIn(0f, 1f)
                )
            }
        } finally {
            canvas.restoreToCount(save)
        }
    }

    fun drawLeftMask(canvas: Canvas, height: Int, progress: Float) {
        val width = gradientWidth.toFloat()
        val color = colorSet.resolveColor()
        // 进度或颜色变化时才重建渐变
        if (leftProgress != progress || leftGradientColor != color) {
            leftProgress = progress
            leftGradientColor = color
            // Solid at the left edge, fading to fully transparent at gradientWidth.
            val gradient = LinearGradient(
                0f, 0f, width, 0f,
                intArrayOf(
                    applyAlpha(color, 255, progress),
                    applyAlpha(color, 180, progress),
                    applyAlpha(color, 80, progress),
                    0
                ),
                floatArrayOf(0f, 0.3f, 0.7f, 1f),
                Shader.TileMode.CLAMP
            )
            leftPaint.shader = gradient
        }
        canvas.drawRect(0f, 0f, width, height.toFloat(), leftPaint)
    }

    fun drawRightMask(canvas: Canvas, right: Int, height: Int, progress: Float) {
        val width = gradientWidth.toFloat()
        val end = right.toFloat()
        // The right mask ends at the visible width and extends gradientWidth to its left,
        // mirroring the left mask's stops.
        val start = end - width
        val color = colorSet.resolveColor()
        // 进度、颜色或位置变化时才重建渐变
        if (rightProgress != progress || rightGradientColor != color || rightGradientLeft != right) {
            rightProgress = progress
            rightGradientColor = color
            rightGradientLeft = right
            val gradient = LinearGradient(
                start, 0f, end, 0f,
                intArrayOf(
                    0,
                    applyAlpha(color, 80, progress),
                    applyAlpha(color, 180, progress),
                    applyAlpha(color, 255, progress)
                ),
                floatArrayOf(0f, 0.3f, 0.7f, 1f),
                Shader.TileMode.CLAMP
            )
            rightPaint.shader = gradient
        }
        canvas.drawRect(start, 0f, end, height.toFloat(), rightPaint)
    }

    fun applyAlpha(color: Int, alpha: Int, progress: Float): Int {
        // The color's own alpha is discarded; for example, alpha 180 at progress 0.5 gives 90.
        return Color.argb((alpha * progress).toInt(), Color.red(color), Color.green(color), Color.blue(color))
    }
}
