/*
 * Turns a list of span style descriptions into a SpannableStringBuilder for a TextView. Image
 * items become CanvasImageSpan, space items become blank SpaceSpan gaps, and text items become
 * standard character spans, or a self-drawing VerticalGravityTextSpan when a vertical offset is
 * requested. parseData first scans the text styles for the largest text size and for any offset
 * request, then walks every item in order and appends it through CanvasSpannableBuilder, so output
 * order matches input order. Sizes in dp are converted with the system display metrics rather than
 * the view's resources. When any text item asks for an offset, each text item also gets a
 * LineHeightTextSpan so its line is tall enough.
 */
package com.lorvodex.android.xycanvas.span

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.LineHeightSpan
import android.text.style.ReplacementSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.widget.TextView

import com.lorvodex.android.xycanvas.data.CanvasImageStyle
import com.lorvodex.android.xycanvas.data.CanvasSpaceStyle
import com.lorvodex.android.xycanvas.data.CanvasTextStyle
import com.lorvodex.android.xycanvas.data.FontFamily
import com.lorvodex.android.xycanvas.data.SpanGravity
import com.lorvodex.android.xycanvas.data.SpanStyle
import com.lorvodex.android.xycanvas.utils.TextUtils
import com.lorvodex.android.xycanvas.utils.toColorOrNull

import java.util.ArrayList

import kotlin.math.max
import kotlin.math.roundToInt

class CanvasSpanParser() {
    companion object {
        private const val UNDER_LINE = "under_line"  //下划线
        private const val DELETE_LINE  = "delete_line"   //删除线

    }

    /**
     * Counter for image placeholder text; it is a field, so numbering continues across parseData
     * calls on the same parser instead of restarting at 1.
     */
    private var imagePrefixIndex = 1
    private var imagePrefix = "image_"


    /**
     * Builds the spanned text. Items whose visibility is not visible are skipped, and a null list
     * yields an empty builder.
     */
    fun parseData(
        containerView: TextView,
        canvasSpanStyles: List<SpanStyle>?,
        isDarkMode: Boolean
    ): SpannableStringBuilder {
        val builder = CanvasSpannableBuilder()
        // Starts from the view's own text size in px, so styles with a smaller or missing textSize
        // (treated as 0dp) never lower the maximum.
        var maxTextSize = containerView.textSize
        var modifyOffsetY = false

        if (canvasSpanStyles != null) {
            val textStyles: MutableList<CanvasTextStyle> = ArrayList()
            for (spanStyle in canvasSpanStyles) {
                if (spanStyle is CanvasTextStyle) {
                    textStyles.add(spanStyle)
                }
            }
            for (style in textStyles) {
                val fontSize = style.textSize ?: 0f
                val textSizePx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    fontSize,
                    Resources.getSystem().displayMetrics
                )
                // On a density-3 screen a textSize of 14dp becomes 42px; if the view's textSize is
                // 36px, the maximum becomes 42.
                maxTextSize = max(textSizePx, maxTextSize)
                // Set once any text style requests an offset; it then adds a LineHeightTextSpan to
                // every visible text item, not only to the offset ones.
                modifyOffsetY = modifyOffsetY || style.hasModifyOffsetY()
            }
        }
        // Target line height is the largest text size plus 2dp, but never below the view's line
        // height; e.g. 42px plus 6px gives 48px, while a view line height of 55 keeps 55.
        val lineHeight = max(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, Resources.getSystem().displayMetrics) + maxTextSize,
            containerView.lineHeight.toFloat()
        )
        //解析数据
        if (canvasSpanStyles != null) {
            for (spanStyle in canvasSpanStyles) {
                //ImageStyle
                if (spanStyle is CanvasImageStyle) {
                    if (spanStyle.visibility.isVisible()){
                        //1.Image

                        val imageSpacePx = CanvasImageSpan(containerView, spanStyle.imageUrl)
                        // Image sizes and margins are converted from dp to px and truncated to Int
                        // before being handed to the image span.
                        val imageW = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            spanStyle.imageWidth,
                            Resources.getSystem().displayMetrics
                        ).toInt()
                        imageSpacePx.imageWidth = imageW

                        val imageH = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            spanStyle.imageHeight,
                            Resources.getSystem().displayMetrics
                        ).toInt()
                        imageSpacePx.imageHeight = imageH

                        val marginLeftPx = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, spanStyle.marginLeft.toFloat(),
                            Resources.getSystem().displayMetrics
                        ).toInt()
                        imageSpacePx.marginLeft = marginLeftPx

                        val marginRightPx = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, spanStyle.marginRight.toFloat(),
                            Resources.getSystem().displayMetrics
                        ).toInt()
                        imageSpacePx.marginRight = marginRightPx

                        imageSpacePx.align = spanStyle.align

                        // Placeholder text is the prefix plus the counter, e.g. image_1 then
                        // image_2, so each image span covers its own distinct characters.
                        builder.append(imagePrefix + imagePrefixIndex++, imageSpacePx)
                    }
                } else if (spanStyle is CanvasSpaceStyle) {
                    //2.Space
                    if (spanStyle.visibility.isVisible()){
                        // Widths of zero or less add nothing; otherwise a single space is appended
                        // and SpaceSpan makes it take the converted px width.
                        spanStyle.width.takeIf { it > 0f }?.let {
                            val space = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, it, Resources.getSystem().displayMetrics
                            ).toInt()
                            val spaceSpan = SpaceSpan(space)
                            builder.append(" ", spaceSpan)
                        }
                    }
                } else if (spanStyle is CanvasTextStyle) {
                    //3.Text Style
                    if (spanStyle.visibility.isVisible()){
                        val spans = mutableListOf<CharacterStyle>()

                        // Offset text is drawn entirely by one VerticalGravityTextSpan: colors,
                        // line style, typeface and size go into it instead of separate spans, and
                        // only foregroundColor is read here, not the dark variant.
                        if (spanStyle.hasModifyOffsetY()) {
                            // A missing gravity falls back to BOTTOM, which shifts the text by
                            // offsetY alone.
                            val gravity = spanStyle.gravity ?: SpanGravity.BOTTOM
                            val offsetY = spanStyle.offsetY ?: 0f
                            // A number typeface for the font family wins; only when none is found
                            // is a typeface chosen from fontWeight, or from textStyle when
                            // fontWeight is null.
                            val typeface = TextUtils.findNumberTypeface(containerView.context, spanStyle.fontFamily)
                                ?: TextUtils.findTextStyleTypeface(spanStyle.fontWeight ?: spanStyle.textStyle)
                            spans.add(
                                VerticalGravityTextSpan(
                                    spanStyle.foregroundColor.toColorOrNull()?.toInt(),
                                    spanStyle.backgroundColor.toColorOrNull()?.toInt(),
                                    spanStyle.lineStyle,
                                    typeface,
                                    spanStyle.textSize,
                                    gravity,
                                    offsetY
                                )
                            )
                        } else {
                            // 前景色
                            val foregroundColorStr = if (isDarkMode && spanStyle.foregroundColorDark.isNotEmpty()) {
                                spanStyle.foregroundColorDark
                            } else {
                                spanStyle.foregroundColor
                            }
                            // The dark color is used only in dark mode and only when it is
                            // non-empty; a string that does not parse as a color adds no
                            // foreground span.
                            val foregroundColor = foregroundColorStr.toColorOrNull()
                            if (foregroundColor != null) {
                                spans.add(ForegroundColorSpan(foregroundColor))
                            }

                            //背景色
                            val backgroundStyle = spanStyle.backgroundColor.toColorOrNull()
                            backgroundStyle?.let {
                                spans.add(BackgroundColorSpan(it))
                            }

                            // 删除线
                            if (spanStyle.lineStyle == DELETE_LINE) {
                                // lineStyle is compared with exact strings, so any other value
                                // adds neither line.
                                spans.add(StrikethroughSpan())
                            }

                            // 下划线
                            if (spanStyle.lineStyle == UNDER_LINE) {
                                spans.add(UnderlineSpan())
                            }

                            val fontFamily = spanStyle.fontFamily
                            // A specific font family replaces the weight handling: when it is set
                            // and not AUTO, fontWeight and textStyle are ignored, and a family
                            // with no number typeface adds no typeface span.
                            if (fontFamily != null && fontFamily != FontFamily.AUTO) {
                                TextUtils.findNumberTypeface(containerView.context, fontFamily)?.let {
                                    val auto = CustomTypefaceSpan(it)
                                    spans.add(auto)
                                }
                            } else {
                                //字重
                                val styleFont =
                                    TextUtils.findTextStyleTypefaceInt(spanStyle.fontWeight ?: spanStyle.textStyle)
                                styleFont?.let {
                                    spans.add(StyleSpan(it))
                                }
                            }

                            //字号
                            spanStyle.textSize?.let {
                                // AbsoluteSizeSpan receives px truncated to Int; e.g. 13dp at
                                // density 2.75 is 35.75px and becomes 35.
                                val size = TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, it, Resources.getSystem().displayMetrics
                                )
                                spans.add(AbsoluteSizeSpan(size.toInt()))
                            }
                        }
                        // Only text items get the shared line height span, and only when some text
                        // style uses an offset; images and spaces never get it.
                        val lineSpan = if (modifyOffsetY && lineHeight >= 0) LineHeightTextSpan(lineHeight) else null
                        //文字
                        builder.append(spanStyle.content, spans, lineSpan)
                    }
                }
            }
        }
        return builder.getCharSequence()
    }

    /**
     * Enlarges a line to the target height computed in parseData. It scales descent by the same
     * ratio and moves ascent so that descent minus ascent equals the target, and it never shrinks
     * a line.
     */
    class LineHeightTextSpan(private val mHeight: Float) : LineHeightSpan {
        override fun chooseHeight(
            text: CharSequence,
            start: Int,
            end: Int,
            spanstartv: Int,
            lineHeight: Int,
            fm: Paint.FontMetricsInt
        ) {
            // 获取原始的 ascent 和 descent 值
            val originalDescent = fm.descent
            val height = originalDescent - fm.ascent
            // A zero or negative font height would divide by zero or flip the ratio's sign, so the
            // metrics are left untouched.
            if (height <= 0){
                return
            }
            // 计算目标行高和原始行高的比例
            val ratio = (1.0f *  mHeight) / height
            if ( ratio < 1) {
                return
            }

            // 设置新的 ascent 和 descent 值
            fm.descent = (originalDescent * ratio).roundToInt()
            fm.ascent = (fm.descent - mHeight).toInt()
        }
    }

    /**
     * Draws its text itself so it can move it vertically inside the line. It applies color, strike
     * or underline, typeface and dp text size to a copied paint, and fills the background across
     * the full line height.
     */
    class VerticalGravityTextSpan(
        private val textColor: Int?,
        private val backColor: Int?,
        private val lineStyle: String,
        private val fontTypeface: Typeface?,
        private val textSize: Float?,
        private val gravity: SpanGravity,
        private val offsetY: Float
    ) : ReplacementSpan() {

        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            val textPaint = createTextPaint(paint)
            // The offset is added to the baseline, so positive values move the text down.
            val verticalOffset = calculateOffset(textPaint, y, top, bottom)

            // 绘制背景色
            backColor?.let {
                val bgPaint = Paint().apply { color = it }
                val width = textPaint.measureText(text, start, end)
                // The background runs from line top to line bottom, not just over the glyph box,
                // with its width truncated to whole pixels.
                canvas.drawRect(x, top.toFloat(), x + width.toInt(), bottom.toFloat(), bgPaint)
            }

            // 绘制文字
            canvas.drawText(text, start, end, x, y + verticalOffset, textPaint)
        }

        /**
         * Width comes from the same adjusted paint as draw, so layout and drawing agree. fm is
         * left unchanged, so this span does not alter line ascent or descent; line height comes
         * from LineHeightTextSpan instead.
         */
        override fun getSize(
            paint: Paint,
            text: CharSequence,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            val textPaint = createTextPaint(paint)
            return textPaint.measureText(text, start, end).toInt()
        }

        /**
         * Works on a copy, so the layout's shared paint keeps its state. A strike or underline
         * style replaces the copied flags with that line flag plus anti-aliasing.
         */
        private fun createTextPaint(paint: Paint): TextPaint {
            return TextPaint(paint).apply {
                textColor?.let { color = it }
                if (lineStyle == DELETE_LINE) {
                    flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                } else if (lineStyle == UNDER_LINE) {
                    flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                }
                fontTypeface?.let { typeface = it }
                this@VerticalGravityTextSpan.textSize?.let {
                    this.textSize = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        it,
                        Resources.getSystem().displayMetrics
                    )
                }
            }
        }

        /**
         * Returns the shift added to the baseline, which always includes offsetY converted from dp
         * to px.
         */
        private fun calculateOffset(paint: Paint, baseline: Int, lineTop: Int, lineBottom: Int): Float {
            val offset = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                offsetY,
                Resources.getSystem().displayMetrics
            )
            return when (gravity) {
                SpanGravity.TOP -> {
                    val fm = paint.fontMetricsInt
                    // TOP moves the glyph top (baseline + ascent + leading) onto the line top.
                    // E.g. line top 0, baseline 40, ascent -30 and leading 0 put the glyph top at
                    // 10, so the shift is -10 plus the offset.
                    lineTop - (baseline + fm.ascent + fm.leading) + offset
                }

                // CENTER evens out the gaps above and below the glyphs using integer division.
                // E.g. a bottom gap of 2 and a top gap of 10 give (2 - 10) / 2 = -4, moving the
                // text up 4px.
                SpanGravity.CENTER -> {
                    val fm = paint.fontMetricsInt
                    val bottomSpace = lineBottom - (fm.descent + baseline)
                    val topSpace = baseline + fm.ascent + fm.leading - lineTop
                    ((bottomSpace - topSpace) / 2) + offset
                }

                // BOTTOM keeps the layout baseline and applies only the offset.
                SpanGravity.BOTTOM -> offset
            }
        }
    }

    /**
     * Puts a given Typeface object on the paint for both drawing and measuring. It fakes bold or
     * italic when the previous typeface had that style and the new one lacks it.
     */
    class CustomTypefaceSpan(private val newType: Typeface) : TypefaceSpan("") {

        override fun updateDrawState(textPaint: TextPaint) {
            apply(textPaint, newType)
        }

        override fun updateMeasureState(paint: TextPaint) {
            apply(paint, newType)
        }

        private fun apply(paint: Paint, tf: Typeface) {
            val old: Typeface? = paint.typeface
            val oldStyle: Int = old?.style ?: 0

            // These are the style bits present before but missing from the new typeface. E.g. old
            // BOLD_ITALIC (3) and new NORMAL (0) give 3, so both fake bold and a -0.25 skew are
            // applied.
            val fake = oldStyle and tf.style.inv()
            if (fake and Typeface.BOLD != 0) {
                paint.isFakeBoldText = true
            }
            if (fake and Typeface.ITALIC != 0) {
                paint.textSkewX = -0.25f
            }
            paint.shader
            paint.setTypeface(tf)
        }
    }

    /**
     * Reserves a fixed gap of width px in the line and draws nothing, leaving whatever is behind
     * it visible.
     */
    class SpaceSpan(val width: Int): ReplacementSpan() {
        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            return width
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
            // 不绘制任何东西
        }
    }

}
