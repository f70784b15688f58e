/*
 * Block-quote margin span: reserves 14dp at each line start and fills a 2dp-wide bar, starting 2dp
 * in from the margin edge, over each line's full height. The bar colour is picked on every draw
 * from the dark or light placeholder colour, so a theme switch shows on the next redraw. Sizes use
 * system display metrics. radius stays 0 here, so the bar has square corners.
 */
package com.qualenex.diandian.viewholder.textspan

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.Layout
import android.text.style.LeadingMarginSpan
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.qualenex.diandian.R
import com.qualenex.diandian.utils.ThemeManager
import com.lorvodex.utils.XYUtilsCenter

class BlockQuoteSpan : LeadingMarginSpan {
    private val indent: Int
    private val gap: Int
    private lateinit var bounds: Rect
    private lateinit var rectF: RectF
    private val resources: Resources

    // 可复用的Paint
    private val paint = Paint()

    // 圆角半径
    private var radius = 0f

    init {
        bounds = Rect()
        rectF = RectF()
        resources = XYUtilsCenter.d().resources
        indent = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics).toInt()
        gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics).toInt()
    }

    override fun drawLeadingMargin(c: Canvas, p: Paint?, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence?, start: Int, end: Int, first: Boolean, layout: Layout?) {
        // Copies the incoming paint so the text paint itself is not restyled.
        paint.set(p)
        paint.style = Paint.Style.FILL
        val lightColor = ContextCompat.getColor(XYUtilsCenter.d(), R.color.dots_Light_Placeholder)
        val finalColor = if (ThemeManager.isDarkMode(XYUtilsCenter.d())) {
            ContextCompat.getColor(XYUtilsCenter.d(), R.color.dots_Dark_Placeholder)
        } else {
            lightColor
        }
        paint.color = finalColor
        // dir is the paragraph direction: with x 1080, dir -1 and gap 6px the bar spans 1068..1074
        // after min/max ordering.
        val startX = x + dir * gap
        val endX = startX + dir * gap
        bounds[minOf(startX, endX), top, maxOf(startX, endX)] = bottom
        rectF.set(bounds)
        // 绘制圆角矩形
        c.drawRoundRect(rectF, radius, radius, paint)
    }

    override fun getLeadingMargin(first: Boolean): Int {
        // First and following lines share the same margin.
        return indent
    }
}
