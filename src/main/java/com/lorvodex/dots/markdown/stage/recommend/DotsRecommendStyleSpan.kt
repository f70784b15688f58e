/*
 * Draws a recommend tag in place of its text glyphs by rendering an inflated, themed view onto the
 * canvas. Two variants, with and without a tinted arrow, are inflated lazily and measured at a
 * 24dp height. setArrowEnabled picks which one getSize and draw use. setFixedWidth switches to a
 * right-aligned placement that occupies that width, and draw records the x it painted at so
 * isPastOffset can compare a touch x against it.
 */
package com.lorvodex.dots.markdown.stage.recommend

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.text.style.ReplacementSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorvodex.rebeka.dots.R
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xhstheme.skin.SkinInflaterFactory

class DotsRecommendStyleSpan(
    val entityId: String,
    private val recommendNum: String,
    private val leftMargin: Int
) : ReplacementSpan() {

    /**
     * Each variant is inflated at most once per span, on first use.
     */
    private val viewWithArrow: ViewGroup by lazy {
        inflateView(true)
    }

    private val viewWithoutArrow: ViewGroup by lazy {
        inflateView(false)
    }

    private var arrowEnabled = true

    private val activeView: ViewGroup get() = if (arrowEnabled) viewWithArrow else viewWithoutArrow

    private var fixedWidth: Int = 0

    /**
     * Clones the inflater with a skin inflater factory and fills in the count. It then measures
     * the view at an unspecified width and exactly 24dp height and lays it out at the origin, so
     * draw can render it without a parent.
     */
    private fun inflateView(useArrow: Boolean): ViewGroup {
        val context: Context = XYUtilsCenter.getContext()
        val inflater = LayoutInflater.from(context).cloneInContext(context)
        inflater.factory2 = SkinInflaterFactory()
        return (inflater.inflate(
            R.layout.dots_grammar_recommend_style, null, false
        ) as ViewGroup).apply {
            findViewById<TextView>(R.id.tv_recommend)?.apply {
                text = recommendNum
            }
            findViewById<ImageView>(R.id.iv_arrow)?.apply {
                if (useArrow) {
                    setColorFilter(Color.parseColor("#6634B39D"), PorterDuff.Mode.SRC_IN)
                } else {
                    visibility = View.GONE
                }
            }
            measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics).toInt(),
                    View.MeasureSpec.EXACTLY)
            )
            layout(0, 0, measuredWidth, measuredHeight)

            SkinManager.getInstance(context).trackView(this)
        }
    }

    /**
     * This only holds after draw has run; before that offsetX is 0, so any non-negative x counts
     * as past.
     */
    fun isPastOffset(x: Float): Boolean {
        return x >= offsetX
    }

    fun setFixedWidth(width: Int) {
        fixedWidth = width
    }

    fun setArrowEnabled(enable: Boolean) {
        arrowEnabled = enable
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        canvas.save()
        // transY is the midpoint of baseline+descent and baseline+ascent. For y 40, ascent -30 and
        // descent 8 this gives (48+10)/2 = 29.
        val transY = (y + paint.fontMetricsInt.descent + (y + paint.fontMetricsInt.ascent)) / 2.0f

        // right align
        val transX = if (fixedWidth > 0) (fixedWidth - activeView.measuredWidth).toFloat()
            else x + leftMargin

        // With a fixed width the view is pushed to the right edge, ignoring x and leftMargin. For
        // example, fixedWidth 300 and a view of width 120 place it at x 180.
        offsetX = transX

        // Moves up by half the view height so the view is centred on transY.
        canvas.translate(transX, transY - activeView.measuredHeight / 2.0f)

        activeView.draw(canvas)
        canvas.restore()
    }

    private var offsetX: Float = 0f

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // Must match the placement in draw. A fixed width reserves that whole width; otherwise the
        // span needs the view width plus the margin drawn before it.
        if (fixedWidth > 0) return fixedWidth
        return activeView.measuredWidth + leftMargin
    }
}
