/*
 * Draws a dashed divider as a custom view configured from a DSL attribute map. onBindAttributes
 * parses dash length, gap, stroke width, cap, orientation, an optional length cap and two colors
 * into a shared Paint and private fields. onDiffUpdateAttributes re-runs that binding only when a
 * listed attribute's value changed. applyTheme and updateColor choose the light or dark color, and
 * the view's onDraw reads the same paint, path and fields to stroke one centered line.
 */
package com.qualenex.diandian.dsl.component

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.os.Build
import android.view.View

import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.render.Theme
import com.lorvodex.android.xycanvas.utils.safeParseToPx
import com.lorvodex.android.xycanvas.utils.toColorOrNull

/**
 * 虚线分割线
 */
class DotsDottedLineComponent(context: CanvasContext) : DslComponent<View>(context) {

    override fun type(): String {
        return "DottedLineView"
    }

    /**
     * Shared by binding and drawing; STROKE style is required because the path is a single open
     * segment, which encloses no area to fill.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }

    /**
     * Reused on every draw and rewound first, so no Path is allocated per frame.
     */
    private val path = Path()

    companion object {
        // Only changes to these names cause onDiffUpdateAttributes to re-bind.
        private val supportedAttributeNames = setOf(
            "dashLength",    // 虚线点长度
            "dashGap",       // 虚线点间隔
            "lineColor",     // 线条颜色
            "lineColorDark", // 深色模式线条颜色
            "strokeWidth",   // 线宽
            "orientation",   // 方向
            "capStyle",      // 端点样式
            "dottedLineTotalLength" // 虚线所在空间总长度
        )
    }

    override fun onBindAttributes(attributeMap: Map<String, Any?>) {
        // dashLength (虚线长度) -> 第一个参数
        val dashLength = parseDimension(attributeMap["dashLength"], 1f).let {
            // A zero or negative dash length falls back to the 1pt default converted to px.
            if (it > 0) it else parseDimension(null, 1f) // 防止非法值，回退为默认长度
        }

        // dashGap (虚线间隔) -> 第二个参数
        val dashGap = parseDimension(attributeMap["dashGap"], 2f)

        // A gap of zero or less removes the effect, so the line is drawn solid.
        paint.pathEffect = if (dashGap > 0) {
            // [虚线长度, 间隔]，偏移设为 0
            DashPathEffect(floatArrayOf(dashLength, dashGap), 0f)
        } else {
            null
        }

        // 2. 配置线宽 (strokeWidth)
        val strokeWidth = parseDimension(attributeMap["strokeWidth"], 1f)
        // A negative width is clamped to 0, which makes onDraw skip drawing entirely.
        paint.strokeWidth = if (strokeWidth > 0) strokeWidth else 0f

        // 3. 配置端点样式 (capStyle)
        // "round": 圆, "square": 方, 其余: butt(平)
        val capStyle = attributeMap["capStyle"]
        // Any value that is not exactly one of these strings, including null or a non-string,
        // yields BUTT.
        paint.strokeCap = when (capStyle) {
            "round" -> Paint.Cap.ROUND
            "square" -> Paint.Cap.SQUARE
            else -> Paint.Cap.BUTT
        }

        // 4. 配置方向逻辑
        // 默认为 vertical (true)
        vertical = attributeMap["orientation"] != "horizontal"

        //虚线所在空间总长度
        val dottedLineTotalLengthRaw = attributeMap["dottedLineTotalLength"]
        // -1 means no cap on the length. onDraw applies the cap only when the value is 0 or more,
        // and a non-finite result is also turned into -1.
        dottedLineTotalLength = if (
            dottedLineTotalLengthRaw == null ||
            dottedLineTotalLengthRaw == "match_parent" ||
            dottedLineTotalLengthRaw == "wrap_content"
            ) {
                -1f
        } else {
            safeParseToPx(context, dottedLineTotalLengthRaw, -1f).let { if (it.isNaN() || it.isInfinite()) -1f else it }
        }


        // 5. 颜色处理
        lineColor = parseColor(attributeMap["lineColor"], Color.BLACK)
        // When lineColorDark is absent, the light color is reused in dark mode; WHITE applies only
        // when both attributes are missing.
        lineColorDark = parseColor(attributeMap["lineColorDark"] ?: attributeMap["lineColor"], Color.WHITE)

        updateColor()
    }

    override fun onDiffUpdateAttributes(
        newAttrsMap: Map<String, Any?>,
        oldAttrsMap: Map<String, Any?>,
        dyAttrsList: List<String>
    ) {
        super.onDiffUpdateAttributes(newAttrsMap, oldAttrsMap, dyAttrsList)
        // Only names in dyAttrsList are checked. A listed name whose old and new values are equal
        // does not trigger a re-bind.
        val hasRelevantChange = dyAttrsList.any {
            supportedAttributeNames.contains(it) &&
                    newAttrsMap[it] != oldAttrsMap[it]
        }

        if (hasRelevantChange) {
            // Re-binds from the full new map, so every attribute is parsed again and absent ones
            // revert to defaults.
            onBindAttributes(newAttrsMap)
        }
    }

    /**
     * 解析尺寸，支持 px 转换
     */
    private fun parseDimension(value: Any?, defaultDp: Float): Float {
        // 默认值按 pt 单位换算为 px
        val fullDp = "${defaultDp}pt"
        // The default is read as pt, so 2f becomes "2.0pt" and converts to px; the raw number is
        // the fallback if that conversion fails.
        val defaultPx = safeParseToPx(context, fullDp, defaultDp)
        if (value == null) return defaultPx

        // 解析结果非有限值时回退为默认值
        return safeParseToPx(context, value, defaultPx).let { if (it.isNaN() || it.isInfinite()) defaultPx else it }
    }

    /**
     * A Number is used directly as a packed ARGB int, and an unparseable string gets the default.
     */
    private fun parseColor(value: Any?, default: Int): Int {
        return when (value) {
            is Number -> value.toInt()
            is String -> value.toColorOrNull() ?: default
            else -> default
        }
    }

    private var lineColor = Color.BLACK
    private var lineColorDark = Color.WHITE
    // true: 垂直虚线 (竖着画), false: 水平虚线 (横着画)
    private var vertical = true
    private var dottedLineTotalLength = -1f


    /**
     * Stays null until applyTheme runs; until then updateColor asks the theme manager for the
     * current theme.
     */
    private var theme: Theme? = null

    override fun applyTheme(theme: Theme) {
        super.applyTheme(theme)
        this.theme = theme
        updateColor()
    }

    private fun updateColor() {
        val currentTheme = theme ?: XYCanvas.get().getThemeManager().currentTheme(context.context)
        paint.color = if (currentTheme == Theme.DARK) lineColorDark else lineColor
        androidView.invalidate()
    }

    override fun createViewInstance(): View {
        return object : View(context.context) {
            init {
                // Below Android P the view uses a software layer; from P on it keeps its default
                // layer type.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    setLayerType(LAYER_TYPE_SOFTWARE, null)
                }
            }

            override fun onDraw(canvas: Canvas) {
                super.onDraw(canvas)
                // The line runs along the view's long axis. For example, a vertical view 300 px
                // tall with a cap of 120 draws from 0 to 120, and with a cap of 500 it draws from
                // 0 to 300.
                var length = if (vertical) height.toFloat() else width.toFloat()
                if (dottedLineTotalLength >= 0) {
                    length = minOf(dottedLineTotalLength, length)
                }
                if (length <= 0 || paint.strokeWidth <= 0) return
                path.rewind()

                if (vertical) {
                    // 垂直绘制：X 轴中心，Y 轴从 0 到 length
                    val centerX = width / 2f
                    path.moveTo(centerX, 0f)
                    path.lineTo(centerX, length)
                } else {
                    // 水平绘制：Y 轴中心，X 轴从 0 到 length
                    val centerY = height / 2f
                    path.moveTo(0f, centerY)
                    path.lineTo(length, centerY)
                }

                canvas.drawPath(path, paint)
            }
        }
    }

}
