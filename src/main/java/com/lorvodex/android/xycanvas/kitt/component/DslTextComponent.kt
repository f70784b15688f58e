/*
 * Holds a text component's attributes in private fields and applies them to an AppCompatTextView
 * in two stages: parseComponentAttrs turns raw map entries into fields, then updateTextViewAttrs
 * copies the fields for the given keys onto a view, so parsing must come first for the same keys.
 * Diff updates narrow the key set to what changed before running both stages. onMeasure either
 * measures the component's own view or replays every attribute onto the context's shared
 * measureTextView. onBindAttributes applies every key to the own view using the fields as they
 * stand.
 */
package com.lorvodex.android.xycanvas.kitt.component

import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.FontFamily
import com.lorvodex.android.xycanvas.data.TextStyle
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.kitt.DslKittUtils
import com.lorvodex.android.xycanvas.kitt.view.DslTextView
import com.lorvodex.android.xycanvas.render.CustomLineHeightSpan
import com.lorvodex.android.xycanvas.utils.safeParseToPx
import com.lorvodex.android.xycanvas.utils.safeToBoolean
import com.lorvodex.android.xycanvas.utils.safeToFloat
import com.lorvodex.android.xycanvas.utils.safeToInt
import com.lorvodex.android.xycanvas.utils.safeToString
import com.lorvodex.android.xycanvas.utils.toColorOrNull

open class DslTextComponent(context: CanvasContext) : DslComponent<AppCompatTextView>(context) {

    private var textColor: Int? = null
    private var textSize: Float = 12f
    private var textBold: Boolean = false
    private var letterSpacing: Float = 0f
    private var lineSpace: Float = 0f
    private var useXhsFont: Boolean = true
    /**
     * Computed once per component from the template name; it also sets the default of
     * textSizeDpUnit, so with font size change enabled, sizes go through setTextSize(float), which
     * uses sp and follows the system font scale.
     */
    private val enableTextSizeChange = DslExpUtils.enableFontSizeChange(context.template.name)
    private var textSizeDpUnit: Boolean = !enableTextSizeChange
    /**
     * Parsing falls back to 0 and updateTextViewAttrs skips values of 0 or less, so a bad
     * max_lines leaves the view's previous limit in place.
     */
    private var maxLines: Int = Int.MAX_VALUE
    /**
     * Holds a complete Paint flags value, not just a decoration bit, because it is assigned to
     * paint.flags as a whole.
     */
    private var textDecoration: Int = -1
    private var ellipsize: TextUtils.TruncateAt? = null
    private var fontFamily: FontFamily = FontFamily.AUTO
    private var textStyle: TextStyle = TextStyle.NORMAL
    private var copyEnable: Boolean = false
    private var textContent: String = ""
    /**
     * -1 means unset; only positive pixel values are ever applied.
     */
    private var lineHeight: Int = -1
    private var sysLineHeight = false
    private var alignment: Int = Gravity.START
    private var verticalAlignment: Int = Gravity.CENTER_VERTICAL
    private var fontStyle: String = "normal"

    override fun onDiffUpdateAttributes(
        newAttrsMap: Map<String, Any?>, oldAttrsMap: Map<String, Any?>, dyAttrsList: List<String>,
    ) {
        super.onDiffUpdateAttributes(newAttrsMap, oldAttrsMap, dyAttrsList)
        val attrs = mutableSetOf<String>()
        for (dyAttr in dyAttrsList) {
            // The listed keys are kept only when their value differs between the old and new map,
            // e.g. text_size 14 in both is dropped; any other dynamic key is always passed on.
            when (dyAttr) {
                "text_color", "text_style", "text_color_dark", "text_content", "textAlign", "text_size",
                "letter_spacing", "line_spacing", "font_style", "max_lines", "color", "line_height",
                "sys_line_height", "text_decoration", "ellip_size", "text_copy_enable", "vertical_alignment",
                "color_dark", "font_family", "userSelect", "alignment", "font_weight", "textDecorationLine",
                -> if (newAttrsMap[dyAttr] != oldAttrsMap[dyAttr]) attrs.add(dyAttr)

                else -> attrs.add(dyAttr)
            }
        }
        parseComponentAttrs(newAttrsMap, attrs)
        updateTextViewAttrs(androidView, newAttrsMap, attrs)
    }

    override fun onDiffUpdateLayoutProps(
        newLayoutMap: Map<String, Any?>, oldLayoutMap: Map<String, Any?>,
        dyLayoutList: List<String>,
    ) {
        super.onDiffUpdateLayoutProps(newLayoutMap, oldLayoutMap, dyLayoutList)
        val layoutParams = layoutParams
        // Without a yoga node the max size is copied straight onto the TextView; with one, nothing
        // is done here.
        if (kittYogaNode == null) {
            if (dyLayoutList.contains("max_width") && androidView.maxWidth != layoutParams.maxWidth) {
                androidView.maxWidth = layoutParams.maxWidth
            }
            if (dyLayoutList.contains("max_height") && androidView.maxHeight != layoutParams.maxHeight) {
                androidView.maxHeight = layoutParams.maxHeight
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width: Int
        val height: Int
        // The real view is measured only on the main thread with bit 4 of privateFlags set; in
        // every other case the shared measureTextView is used, and it is reset first because it
        // still carries another component's settings.
        if (Looper.getMainLooper().thread == Thread.currentThread() && (privateFlags and 4) == 4) {
            androidView.measure(widthMeasureSpec, heightMeasureSpec)
            width = androidView.measuredWidth
            height = androidView.measuredHeight
        } else {
            // 重置测量textView
            DslKittUtils.resetTextView(context.measureTextView)
            // set attributes to measureTextView
            setTypedAttrs(attributeMap)
            updateTextViewAttrs(context.measureTextView, attributeMap, attributeMap.keys)
            // set padding
            val layoutParams = layoutParams
            // Padding is taken from layout params because the shared view has none of this
            // component's own.
            context.measureTextView.setPadding(
                layoutParams.paddingLeft, layoutParams.paddingTop,
                layoutParams.paddingRight, layoutParams.paddingBottom
            )
            // measure
            context.measureTextView.measure(widthMeasureSpec, heightMeasureSpec)
            width = context.measureTextView.measuredWidth
            height = context.measureTextView.measuredHeight
        }
        setMeasuredDimension(width, height)
    }

    override fun onSetTypedAttrs(attributeMap: Map<String, Any?>, needUpdateKeys: Set<String>) {
        super.onSetTypedAttrs(attributeMap, needUpdateKeys)
        parseComponentAttrs(attributeMap, needUpdateKeys)
    }

    /**
     * Only keys in needUpdateKeys are read; fields for other keys keep their previous values.
     */
    open fun parseComponentAttrs(attributeMap: Map<String, Any?>, needUpdateKeys: Set<String>) {
        for (it in needUpdateKeys) {
            when (it) {
                "text_content" -> textContent = attributeMap[it].safeToString()
                "alignment", "textAlign" -> alignment = when (attributeMap[it]) {
                    "center" -> Gravity.CENTER_HORIZONTAL
                    "right" -> Gravity.END
                    else -> Gravity.START
                }

                "text_size" -> textSize = attributeMap[it].safeToFloat(0f)
                "text_bold" -> textBold = attributeMap[it].safeToBoolean(false)
                "use_xhs_font" -> useXhsFont = attributeMap[it].safeToBoolean(true)
                "letter_spacing" -> letterSpacing = attributeMap[it].safeToFloat()
                "line_spacing" -> lineSpace = context.safeParseToPx(attributeMap[it].safeToString(), 0f)
                "font_style" -> fontStyle = attributeMap[it].safeToString()
                "text_size_dp_unit" -> textSizeDpUnit = attributeMap[it].safeToBoolean(!enableTextSizeChange)
                "max_lines" -> maxLines = attributeMap[it].safeToInt(0)
                "line_height" -> lineHeight = context.safeParseToPx(attributeMap[it].safeToString()).toInt()
                "sys_line_height" -> sysLineHeight = attributeMap[it].safeToBoolean(false)
                "text_decoration", "textDecorationLine" -> {
                    val type = attributeMap[it].safeToString()
                    // Decorations are OR-ed with ANTI_ALIAS_FLAG since the result replaces the
                    // paint's whole flag set; any other value restores DslKittUtils' default
                    // flags.
                    textDecoration = when (type) {
                        "under_line", "underline" -> Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                        "line-through", "delete_line" -> Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                        else -> DslKittUtils.defaultTextPaintFlag()
                    }
                }

                "ellip_size" -> {
                    // Unknown values give null, and updateTextViewAttrs then leaves the view's
                    // ellipsize as it was.
                    ellipsize = when (attributeMap[it].safeToString()) {
                        "start" -> TextUtils.TruncateAt.START
                        "middle" -> TextUtils.TruncateAt.MIDDLE
                        "end" -> TextUtils.TruncateAt.END
                        else -> null
                    }
                }

                "text_copy_enable" -> copyEnable = attributeMap[it].safeToBoolean()
                "userSelect" -> {
                    val select = attributeMap[it].safeToString()
                    // userSelect and text_copy_enable write the same field, so when both are
                    // present the one met later in the key set wins.
                    copyEnable = select == "text"
                }

                "vertical_alignment" -> verticalAlignment = when (attributeMap[it]) {
                    "top" -> Gravity.TOP
                    "center" -> Gravity.CENTER_VERTICAL
                    "bottom" -> Gravity.BOTTOM
                    else -> Gravity.CENTER_VERTICAL
                }

                "font_family" -> fontFamily = FontFamily.from(attributeMap[it].safeToString())
            }
        }
        // Weight and style are always read together from the map, even if only one of them
        // changed. A weight of "normal", "medium", "bold" or a number up to 400 is kept, e.g.
        // "300" stays "300" while "700" becomes "bold".
        if (needUpdateKeys.contains("font_weight") || needUpdateKeys.contains("font_style")) {
            val fontWeight = attributeMap["font_weight"].safeToString()
            val weight = if (fontWeight == "normal" || fontWeight == "medium" || fontWeight == "bold" || fontWeight.safeToInt(0) <= 400) fontWeight else "bold"
            textStyle =
                TextStyle.from(weight, attributeMap["font_style"].safeToString())
        }
        if (needUpdateKeys.contains("text_color") || needUpdateKeys.contains("text_color_dark")) {
            val color = attributeMap["text_color"].safeToString()
            val darkColor = attributeMap["text_color_dark"].safeToString()
            // The dark colour is used only in dark mode and when non-empty; a colour that fails to
            // parse leaves textColor unchanged.
            val setColor = if (isDarkMode() && darkColor.isNotEmpty()) darkColor else color
            setColor.toColorOrNull()?.let {
                textColor = it.toInt()
            }
        }
        // Runs after the text_color block, so when both groups change in one pass, "color" decides
        // textColor.
        if (needUpdateKeys.contains("color") || needUpdateKeys.contains("color_dark")) {
            val color = attributeMap["color"].safeToString()
            val darkColor = attributeMap["color_dark"].safeToString()
            val setColor = if (isDarkMode() && darkColor.isNotEmpty()) darkColor else color
            setColor.toColorOrNull()?.let {
                textColor = it.toInt()
            }
        }
    }

    /**
     * textView may be the component's own view or the shared measuring view, so everything here
     * must come from fields and layout params only.
     */
    open fun updateTextViewAttrs(
        textView: AppCompatTextView, attributeMap: Map<String, Any?>,
        needUpdateKeys: Set<String>,
    ) {
        for (it in needUpdateKeys) {
            when (it) {
                "text_size" -> if (textSize > 0) {
                    // With the dp flag, e.g. 14 gives 14dp regardless of font scale; otherwise 14
                    // is read as 14sp.
                    if (textSizeDpUnit) textView.setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        textSize
                    ) else textView.setTextSize(textSize)
                }

                "letter_spacing" -> textView.letterSpacing = letterSpacing
                "text_copy_enable", "userSelect" -> textView.setTextIsSelectable(copyEnable)
                "max_lines" -> if (maxLines > 0) {
                    textView.maxLines = maxLines
                }

                "ellip_size" -> if (ellipsize != null) textView.ellipsize = ellipsize
                "text_decoration", "textDecorationLine" -> textView.paint.flags = textDecoration
                "line_spacing" -> if (lineSpace > 0) {
                    textView.setLineSpacing(lineSpace, 1f)
                }
            }
        }
        if (needUpdateKeys.contains("alignment") || needUpdateKeys.contains("vertical_alignment") || needUpdateKeys.contains("textAlign")) {
            // Horizontal and vertical gravity are combined, e.g. center with bottom gives
            // CENTER_HORIZONTAL or BOTTOM.
            textView.gravity = alignment or verticalAlignment
        }
        if (needUpdateKeys.contains("font_family") || needUpdateKeys.contains("font_weight") || needUpdateKeys.contains("font_style")) {
            XYCanvas.get().typefaceProcessor.processTextTypeface(textView, textStyle, fontFamily, useXhsFont)
        } else if (DslExpUtils.useXhsFont()) {
            XYCanvas.get().typefaceProcessor.processTextTypeface(textView, textStyle, fontFamily, useXhsFont)
        }
        if (needUpdateKeys.contains("text_bold")) {
            textView.paint.isFakeBoldText = textBold
        }
        if (needUpdateKeys.contains("text_content")) {
            // Set before the line-height step so a span added there wraps the new text.
            textView.text = textContent
        }
        // With the fix flag on, new text also re-applies the line height, because assigning text
        // drops the span set earlier.
        if (needUpdateKeys.contains("line_height") || (DslExpUtils.enableTextLineHeightDiffFix() && needUpdateKeys.contains("text_content"))) {
            // unless the system line height is requested, the line height is also applied as a span
            if (lineHeight > 0) {
                textView.lineHeight = lineHeight
                if (!sysLineHeight) {
                    // Reads the current text, and the span uses the line height read back from the
                    // view; it covers the whole text inclusively so inserted characters are
                    // covered too.
                    val context = textView.text
                    val valueSpannable = SpannableStringBuilder(context)
                    valueSpannable.setSpan(
                        CustomLineHeightSpan(textView.lineHeight.toFloat()),
                        0,
                        valueSpannable.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    textView.text = valueSpannable
                }
            }
        }
        if (needUpdateKeys.contains("text_color") || needUpdateKeys.contains("text_color_dark") || needUpdateKeys.contains(
                "color"
            ) || needUpdateKeys.contains("color_dark")
        ) {
            // Left unchanged when no colour has been parsed, so the view keeps black from
            // onViewCreated or its last colour.
            textColor?.let {
                textView.setTextColor(it)
            }
        }
        val layoutParams = layoutParams
        if (kittYogaNode == null) {
            // Int.MAX_VALUE means no limit, so only real limits are copied on each update.
            if (layoutParams.maxWidth != Int.MAX_VALUE) textView.maxWidth = layoutParams.maxWidth
            if (layoutParams.maxHeight != Int.MAX_VALUE) textView.maxHeight =
                layoutParams.maxHeight
        }
        // Shadows apply only to DslTextView: corners are copied when all four exist, clipping is
        // turned off on the parent and grandparent layouts so the shadow can draw past the bounds,
        // and in any other case the shadow is cleared.
        if (shadow != null && textView is DslTextView) {
            if (backgroundHelper.corners.size >= 4) {
                textView.setRoundRadius(
                    backgroundHelper.corners[0],
                    backgroundHelper.corners[1],
                    backgroundHelper.corners[2],
                    backgroundHelper.corners[3]
                )
            }
            (parent as? DslLayoutComponent)?.updateClipToBounds(false)
            (parent?.parent as? DslLayoutComponent)?.updateClipToBounds(false)
            textView.setShadow(shadow!!)
        } else (textView as? DslTextView)?.setShadow(null)
    }

    override fun ignoreYogaPadding() = true

    override fun onBindAttributes(attributeMap: Map<String, Any?>) {
        updateTextViewAttrs(androidView, attributeMap, attributeMap.keys)
    }

    override fun type(): String {
        return "TextView"
    }

    override fun getBaseline(): Int {
        // Falls back to the base baseline until the view exists.
        return if (view != null) {
            view!!.baseline
        } else super.getBaseline()
    }

    override fun createViewInstance(): AppCompatTextView {
        return DslTextView(context.context)
    }

    override fun onViewCreated(viewInstance: AppCompatTextView) {
        super.onViewCreated(viewInstance)
        // These defaults match the initial alignment and verticalAlignment fields, so an unset
        // gravity looks the same before and after an update.
        viewInstance.setTextColor(Color.BLACK)
        viewInstance.gravity = Gravity.START or Gravity.CENTER_VERTICAL
    }
}
