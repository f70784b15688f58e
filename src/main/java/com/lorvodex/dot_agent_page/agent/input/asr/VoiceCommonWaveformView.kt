/*
 * Draws a row of rounded vertical bars for a voice waveform, centred in the view. Each value in
 * waveform is a 0-1 fraction that sets a bar's height between minBarHeight and maxBarHeight.
 * updateWaveformHeights turns dp heights into those fractions. Assigning waveform re-measures the
 * view, because its width depends on the bar count, and redraws it. The bar colour is chosen from
 * SkinConfig's light or dark state on every draw.
 */
package com.lorvodex.dot_agent_page.agent.input.asr

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt
import com.qualenex.diandian.R
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhstheme.SkinConfig

class VoiceCommonWaveformView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** 波峰可变高度，最小波峰高度 */
    private var minBarHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics
    )

    // 波峰最大高度
    private var maxBarHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().displayMetrics
    )

    // 波峰宽度
    private var barWidth = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics
    )

    // 波峰间距
    private var barSpacing = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics
    )

    // 波峰颜色-白天黑夜模式
    private var barColorDark = Color.BLACK
    private var barColorLight = Color.BLACK

    // 波形数据 (归一化到0-1之间)，默认12个波峰
    var waveform: List<Float> = List(12) { 0.1f }.map { value ->
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().displayMetrics
        )
    }.map { ((it - minBarHeight) / (maxBarHeight - minBarHeight)).coerceIn(0f, 1f) }
        set(value) {
            field = value
            // The measured width grows with the bar count, so a new list must trigger measuring
            // again, not just a redraw.
            requestLayout()
            invalidate()
        }

    // 暗主题 或⽩主题下的波形颜⾊
    fun setBarColors(@ColorInt darkColor: Int, @ColorInt lightColor: Int) {
        barColorDark = darkColor
        barColorLight = lightColor
        invalidate()
    }

    // 画笔
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Attribute values replace the dp defaults. The default waveform was already normalised
     * against the default heights: 0.1dp sits below 8dp, so each of the 12 default bars is clamped
     * to 0 and drawn at minimum height.
     */
    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.VoiceCommonWaveformView)
            minBarHeight = typedArray.getDimension(
                R.styleable.VoiceCommonWaveformView_minBarHeight, minBarHeight
            )
            maxBarHeight = typedArray.getDimension(
                R.styleable.VoiceCommonWaveformView_maxBarHeight, maxBarHeight
            )
            barWidth = typedArray.getDimension(
                R.styleable.VoiceCommonWaveformView_barWidth, barWidth
            )
            barSpacing = typedArray.getDimension(
                R.styleable.VoiceCommonWaveformView_barSpacing, barSpacing
            )
            barColorDark = typedArray.getColor(
                R.styleable.VoiceCommonWaveformView_barColorDark, Color.BLACK
            )
            barColorLight = typedArray.getColor(
                R.styleable.VoiceCommonWaveformView_barColorLight, Color.BLACK
            )

            // barHeights is read as comma-separated 0-1 fractions, not dp. Entries that do not
            // parse are dropped, so " 0.2, x,0.8" gives [0.2, 0.8]. An empty result keeps the
            // default list.
            typedArray.getString(R.styleable.VoiceCommonWaveformView_barHeights)?.let { heightsString ->
                if (heightsString.isNotEmpty()) {
                    try {
                        val heights = heightsString.split(",").mapNotNull { it.trim().toFloatOrNull() }
                        if (heights.isNotEmpty()) {
                            waveform = heights
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            typedArray.recycle()
        }
        // onDraw sets the colour again, so a later skin change shows on the next redraw.
        paint.color = barColor
    }

    /** 将以dp为单位的高度换算为0-1之间的百分比并刷新波形 */
    fun updateWaveformHeights(heights: IntArray) {
        val nativeParams = heights.map {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, it.toFloat(), Resources.getSystem().displayMetrics)
        }
        // With the default 8dp–32dp range, 20dp maps to (20-8)/24 = 0.5. Heights of 4dp or 40dp
        // clamp to 0 and 1.
        val percents = nativeParams.map { ((it - minBarHeight) / (maxBarHeight - minBarHeight)).coerceIn(0f, 1f) }
        XHSLog.infoAppLog(
            "asr_panel_VoiceCommonWaveformView", "[VoiceCommonWaveformView#updateWaveformHeight]:\n" + " heights:${heights.toList()} " + "\n percents:$percents"
        )
        waveform = percents
    }

    /**
     * 绘制波形
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // With no bars there is nothing to lay out or draw.
        if (barCount == 0) return

        // 计算绘制起始位置
        val totalWidth = measureBarsWidth(barCount)
        // This centres the bars in the padded width. If the bars are wider than that space, startX
        // moves left of paddingLeft. Example: width 100px, no padding, 12 bars of 4px with 4px
        // gaps (92px total) gives startX 4.
        val startX = paddingLeft + (width - paddingLeft - paddingRight - totalWidth) / 2f

        val centerY = height / 2f
        paint.color = barColor

        // 计算矩形边界
        waveform.forEachIndexed { index, value ->
            val barHeight = minBarHeight + (maxBarHeight - minBarHeight) * value.coerceIn(0f, 1f)

            // Bar i starts i steps of (barWidth + barSpacing) after startX. Every bar is centred
            // vertically on centerY.
            val left = startX + index * (barWidth + barSpacing)
            val top = centerY - barHeight / 2
            val right = left + barWidth
            val bottom = centerY + barHeight / 2
            // A corner radius of half the bar width makes both ends fully round.
            canvas.drawRoundRect(left, top, right, bottom, barWidth / 2f, barWidth / 2f, paint)
        }
    }

    /**
     * The desired size adds 1dp of slack to the bars and padding. resolveSize still gives way to
     * EXACTLY or AT_MOST limits from the parent.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 计算实际需要的宽度：柱子总宽度 + 间距 + padding + 1dp
        val desiredWidth = measureBarsWidth(waveform.size) + paddingLeft + paddingRight +
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, Resources.getSystem().displayMetrics)
        // 高度固定为最大柱子高度加上padding + 1dp
        val desiredHeight = measureBarsHeight() + paddingTop + paddingBottom +
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, Resources.getSystem().displayMetrics)
        setMeasuredDimension(
            resolveSize(desiredWidth.toInt(), widthMeasureSpec), resolveSize(desiredHeight.toInt(), heightMeasureSpec)
        )
    }

    private fun measureBarsHeight(): Float {
        return maxBarHeight
    }

    private fun measureBarsWidth(barCount: Int): Float {
        // This guard stops zero bars from giving a negative width of -barSpacing.
        if (barCount <= 0) return 0f
        return barWidth * barCount + barSpacing * (barCount - 1)
    }

    companion object

    // 获取当前主题对应的颜色
    private val barColor: Int
        get() = if (SkinConfig.isLightSkin()) barColorLight else barColorDark

    private val barCount: Int
        get() = waveform.size
}
