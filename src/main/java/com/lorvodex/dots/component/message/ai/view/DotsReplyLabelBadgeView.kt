/*
 * Draws a 30dp-high label badge behind one line of text: a filled body with a slanted left edge
 * and rounded bottom corners, plus a small triangular tail at its top-right corner. onMeasure
 * sizes the view from the measured text, onLayout centres the text child, and onDraw rebuilds both
 * shapes from getRealWidth, which also reads the text's measured width, so the shapes are only
 * right after a measure pass. Fill and text colours come from skin resources, and onThemeUpdate
 * refreshes them.
 */
package com.lorvodex.dots.component.message.ai.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.R
import com.lorvodex.xhstheme.skin.base.ISkinUpdate
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import com.lorvodex.xhstheme.utils.TypefaceUtils
import kotlin.math.ceil

class DotsReplyLabelBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ViewGroup(context, attrs, defStyleAttr), ISkinUpdate {

    companion object {
        private const val BADGE_HEIGHT_DP = 30f
        private const val TEXT_SIZE_SP = 12f
        private const val PADDING_TEXT_DP = 10
        private const val PADDING_TAIL_DP = 7
        private const val PADDING_END_DP = 9
    }

    private val density = resources.displayMetrics.density
    private val textView: TextView
    private val badgePath = Path()
    private val tailPath = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    var text: CharSequence
        get() = textView.text
        set(value) {
            // Equal text is skipped to avoid a needless relayout; a real change must request
            // layout because the measured width, and with it both paths, follows the text width.
            if (textView.text == value) return
            textView.text = value
            requestLayout()
            invalidate()
        }

    init {
        textView = TextView(context).apply {
            gravity = Gravity.CENTER
            typeface = TypefaceUtils.getTypeface(context)
            includeFontPadding = false
            isSingleLine = true
            setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP)
            setTextColor(SkinResourcesUtils.getSkinColor(R.color.reds_Title))
        }
        // ViewGroup skips onDraw unless this flag is cleared, so without it neither shape would be
        // painted.
        setWillNotDraw(false)
        addView(textView)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The text gets unbounded width so it keeps its full single-line width, and at most 18dp
        // of height so it fits inside the 30dp badge.
        textView.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics).toInt(),
                MeasureSpec.AT_MOST
            )
        )
        // 28dp is the 26dp body padding from getRealWidth plus the 2dp tail that sticks out past
        // the body; e.g. at density 2 with 50px of text the view is 106px wide, the body ends at
        // 102px and the tail tip reaches 106px.
        val contentWidth = density * 28f + textView.measuredWidth
        val resolvedWidth = resolveSize(contentWidth.ceilInt(), widthMeasureSpec)
        val resolvedHeight = resolveSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                BADGE_HEIGHT_DP,
                Resources.getSystem().displayMetrics
            ).toInt(),
            heightMeasureSpec
        )
        setMeasuredDimension(resolvedWidth, resolvedHeight)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Centres the text on the full measured width, which includes the 2dp tail area, and on
        // the full height.
        val textLeft = (measuredWidth - textView.measuredWidth) / 2
        val textTop = (measuredHeight - textView.measuredHeight) / 2
        textView.layout(
            textLeft,
            textTop,
            textView.measuredWidth + textLeft,
            textView.measuredHeight + textTop
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width <= 0 || height <= 0) return
        val realWidth = getRealWidth()
        buildBadgePath(realWidth)
        buildTailPath(realWidth)
        // The body always uses Fill2, while the tail colour depends on the app ability flag.
        drawFilled(canvas, badgePath, R.color.reds_Fill2)
        drawFilled(
            canvas,
            tailPath,
            if (DotsModuleCenter.instance.appAbilityModule.enableXhsFreedomPro()) R.color.reds_Fill3 else R.color.reds_Fill1
        )
    }

    // Badge shape: slanted left edge, flat top, rounded bottom corners.
    private fun buildBadgePath(width: Float) {
        // The paths are fields reused on every draw, so they must be reset or segments from
        // earlier draws would pile up.
        badgePath.reset()
        badgePath.moveTo(toPx(7f), toPx(0f))
        badgePath.lineTo(width, toPx(0f))
        // The right edge slants 2.1dp inward over its first 21dp, then a cubic curve rounds into
        // the 30dp bottom; the left side mirrors this with a curve up to x 4.88dp and a straight
        // line back to the 7dp start.
        badgePath.lineTo(width - toPx(2.0995f), toPx(20.995f))
        badgePath.cubicTo(
            width - toPx(2.6107f), toPx(26.107f),
            width - toPx(6.9124f), toPx(30f),
            width - toPx(12.0499f), toPx(30f)
        )
        badgePath.lineTo(toPx(12.8399f), toPx(30f))
        badgePath.cubicTo(
            toPx(8.10692f), toPx(30f),
            toPx(4.40865f), toPx(25.9135f),
            toPx(4.8796f), toPx(21.204f)
        )
        badgePath.lineTo(toPx(7f), toPx(0f))
        badgePath.close()
    }

    /**
     * Triangle starting at the body's top-right corner: it runs 2dp right and 6dp down, then back
     * to 0.6dp inside the body, so the two shapes overlap along its bottom edge.
     */
    private fun buildTailPath(width: Float) {
        val tailLength = toPx(2f)
        val overlap = toPx(0.59999996f)
        val right = width
        val tailWidth = toPx(6f)
        val x = right - overlap
        val yTop = toPx(0f)
        val yBottom = tailWidth
        tailPath.reset()
        tailPath.moveTo(right, yTop)
        tailPath.lineTo(right + tailLength, yBottom)
        tailPath.lineTo(x, yBottom)
        tailPath.close()
    }

    /**
     * Each path is painted twice, first in the InvertedFill5 base colour and then in the requested
     * colour, so any transparency in the second colour blends with the base instead of with
     * whatever lies behind the view.
     */
    private fun drawFilled(canvas: Canvas, path: Path, colorRes: Int) {
        paint.color = SkinResourcesUtils.getSkinColor(R.color.reds_InvertedFill5)
        canvas.drawPath(path, paint)
        paint.color = SkinResourcesUtils.getSkinColor(colorRes)
        canvas.drawPath(path, paint)
    }

    /**
     * Only the text colour is set here; the fill colours are read on every onDraw, so invalidate
     * is enough for them to follow the new skin.
     */
    override fun onThemeUpdate() {
        textView.setTextColor(SkinResourcesUtils.getSkinColor(R.color.reds_Title))
        invalidate()
    }

    private fun toPx(value: Float): Float = value * density

    /**
     * Rounds up, so a width of 105.2px becomes 106 instead of being truncated to 105.
     */
    private fun Float.ceilInt(): Int = ceil(this.toDouble()).toFloat().toInt()

    /**
     * Body width without the tail: 7 + 10 + 9 = 26dp plus the text width. Before the first measure
     * the text width is 0, so this gives 26dp alone.
     */
    fun getRealWidth(): Float {
        return PADDING_TAIL_DP * density + PADDING_TEXT_DP * density + textView.measuredWidth + PADDING_END_DP * density
    }

}
