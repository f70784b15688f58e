/*
 * Renders promotional text from a loosely typed attribute map, combining optional leading tag
 * images, body text, a suffix string and trailing suffix tags in one spannable string.
 * applyAttributes drives everything: it restores the defaults captured at construction, applies
 * layout and style attributes, lets a named text token override size and typeface, and then builds
 * and sets the text through buildText and appendTags. Each tag or spacer takes one object
 * replacement character carrying a span, and tags with click info also get a click span that
 * forwards to onTagClick. Tag spans are released before every rebuild and when the view leaves the
 * window.
 */
package com.lorvodex.commercial.beehive.view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import com.lorvodex.android.redutils.TextFontUtil
import com.lorvodex.xhstheme.utils.TypefaceUtils
import com.lorvodex.xhstheme.view.sizetoken.LargeFontSize
import com.lorvodex.xhstheme.view.texttoken.util.ApplicationFontSize
import com.lorvodex.xhstheme.view.texttoken.util.DeviceJudgeUtil
import com.lorvodex.xhstheme.view.texttoken.util.TextMapUtil
import com.lorvodex.xhstheme.view.texttoken.util.TextTokenDefaultEnum
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView

open class TradePromotionTextView(
    context: Context
) : TextTokenCustomView(context) {

    /**
     * Read each time a tag is clicked, so assigning it after the text is built still takes effect.
     */
    var onTagClick: ((TradePromotionTagClickInfo) -> Unit)? = null

    /**
     * Captured when the view is constructed so resetToDefaults can undo the previous
     * applyAttributes call. The size is in pixels, which is why it is restored with
     * COMPLEX_UNIT_PX.
     */
    private val defaultTextSize: Float = textSize
    private val defaultTextColor: Int = currentTextColor
    private val defaultTypeface: Typeface? = typeface
    private val defaultPaintFlags: Int = paintFlags
    private val defaultLetterSpacing: Float = letterSpacing

    fun applyAttributes(
        attrs: Map<String, Any?>,
        darkMode: Boolean
    ) {
        // Resetting first keeps size, color, typeface, flags and spacing from an earlier call from
        // carrying over when the view is reused.
        resetToDefaults()

        includeFontPadding = attrs["andr_include_font_padding"].toBooleanOrDefault(true)

        val maxLines = attrs["max_lines"].toIntOrDefault(-1)
        // Zero, negative or missing values mean no line limit.
        setMaxLines(if (maxLines > 0) maxLines else Integer.MAX_VALUE)

        ellipsize = when (attrs["ellip_size"]?.toString()) {
            "start" -> TextUtils.TruncateAt.START
            "middle" -> TextUtils.TruncateAt.MIDDLE
            "end" -> TextUtils.TruncateAt.END
            else -> null
        }

        gravity = computeGravity(attrs["alignment"]?.toString(), attrs["vertical_alignment"]?.toString())
        val textCopyEnable = attrs["text_copy_enable"].toBooleanOrDefault(false)
        setTextIsSelectable(textCopyEnable)

        val autoSplit = attrs["auto_split_title"].toBooleanOrDefault(false)
        breakStrategy = if (autoSplit) Layout.BREAK_STRATEGY_BALANCED else Layout.BREAK_STRATEGY_SIMPLE

        // Values of zero or less keep the reset size. With big-font support the size is in sp and
        // follows the system font scale; otherwise it is in dp and does not.
        val textSize = attrs["text_size"].toFloatOrDefault(-1f)
        if (textSize > 0f) {
            val supportBigFont = attrs["andr_support_big_font"].toBooleanOrDefault(true)
            setTextSize(if (supportBigFont) TypedValue.COMPLEX_UNIT_SP else TypedValue.COMPLEX_UNIT_DIP, textSize)
        }

        letterSpacing = attrs["letter_spacing"].toFloatOrDefault(0f)

        val lineSpacing = attrs["line_spacing"].toFloatOrDefault(-1f)
        // Missing or negative values add no spacing. The value is in dp, so 4 at density 3 adds
        // 12px between lines.
        setLineSpacing(
            lineSpacing.coerceAtLeast(0f) * resources.displayMetrics.density,
            1f
        )

        // In dark mode, text_color_dark wins unless it is missing or empty, and then text_color is
        // used. defaultTextColor is passed as the fallback.
        val textColorKey = when {
            darkMode -> attrs["text_color_dark"]?.toString()?.takeIf { it.isNotEmpty() }
                ?: attrs["text_color"]?.toString()
            else -> attrs["text_color"]?.toString()
        }
        setTextColor(asColor(textColorKey, defaultTextColor))

        val isBold = when (attrs["font_weight"]?.toString()) {
            "bold", "medium" -> true
            else -> false
        }
        // "medium" is drawn with the same bold style as "bold".
        typeface = Typeface.create(typeface, if (isBold) Typeface.BOLD else Typeface.NORMAL)

        // Runs after text_size and font_weight, so a matching token replaces the size and typeface
        // set above.
        var lineHeightPx = resolveToken(attrs)
        // Decorations are added on top of the flags just restored by resetToDefaults. Unknown
        // values restore the defaults.
        paintFlags = when (attrs["text_decoration"]?.toString()) {
            "under_line", "underline" -> paintFlags or Paint.UNDERLINE_TEXT_FLAG
            "delete_line", "strike_through" -> paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            else -> defaultPaintFlags
        }

        val textWithTags = buildText(attrs, darkMode)

        val customLineHeight = attrs["line_height"].toIntOrDefault(-1)
        if (customLineHeight > 0) {
            // An explicit line_height in dp overrides any line height from the token.
            lineHeightPx = customLineHeight.toFloat().dpToPx().toInt()
        }

        // Leading and trailing placeholders belong to tags or spacers. For example, two prefix
        // tags, "Hello", a spacer and one suffix tag give length 9, with start 2 and end 5, so
        // only "Hello" gets the fixed line height.
        if (lineHeightPx != null && lineHeightPx > 0) {
            // Apply the line height only to the range between leading and trailing placeholder characters
            val length = textWithTags.length
            var start = 0
            while (start < length && textWithTags[start].toString() == OBJECT_REPLACEMENT_CHAR) {
                start++
            }
            var end = length
            while (end > start && textWithTags[end - 1].toString() == OBJECT_REPLACEMENT_CHAR) {
                end--
            }
            if (start < end) {
                textWithTags.setSpan(
                    FixedLineHeightSpan(lineHeightPx),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        setText(textWithTags)

        val clickableSpans = textWithTags.getSpans(0, textWithTags.length, ClickableSpan::class.java)
        val hasClickableSpan = clickableSpans.isNotEmpty()
        // With no clickable span and copying enabled, the movement method installed by
        // setTextIsSelectable is left in place.
        if (hasClickableSpan) {
            movementMethod = TradePromotionClickMovementMethod
        } else if (!textCopyEnable) {
            movementMethod = null
        }
        setLinksClickable(hasClickableSpan)
    }

    fun buildText(attrs: Map<String, Any?>, darkMode: Boolean): SpannableStringBuilder {
        val builder = SpannableStringBuilder()

        appendTags(
            builder = builder,
            rawTags = attrs["tags"],
            maxTags = attrs["max_tags"].toIntOrDefault(3),
            tagSpace = attrs["tag_space"].toFloatOrDefault(2f),
            darkMode = darkMode
        )

        val textContent = attrs["text_content"]?.toString().orEmpty().let {
            if (attrs["enable_break_word"].toBooleanOrDefault(false)) {
                // Puts a zero-width space between every UTF-16 char, so "ab" becomes "a", ZWSP,
                // "b" and lines can break anywhere.
                it.toCharArray().joinToString(ZERO_WIDTH_SPACE)
            } else {
                it
            }
        }
        builder.append(textContent)

        val suffixStr = attrs["suffix_str"]?.toString().orEmpty()
        builder.append(suffixStr)

        val suffixTags = asMapList(attrs["suffix_tags"])
        // The spacer and suffix tags are added only when suffix_tags holds at least one map.
        if (suffixTags.isNotEmpty()) {
            appendFixedSpace(
                builder = builder,
                widthDp = attrs["suffix_tag_margin_left"].toFloatOrDefault(0f)
            )
            appendTags(
                builder = builder,
                rawTags = suffixTags,
                maxTags = attrs["suffix_max_tags"].toIntOrDefault(3),
                tagSpace = attrs["suffix_tag_space"].toFloatOrDefault(2f),
                darkMode = darkMode
            )
        }
        return builder
    }

    fun appendTags(
        builder: SpannableStringBuilder,
        rawTags: Any?,
        maxTags: Int,
        tagSpace: Float,
        darkMode: Boolean
    ) {
        // The cap is applied before creation, so tags for which create returns null are dropped
        // and fewer than maxTags may appear. A negative cap shows no tags. The callback uses
        // postInvalidate, which may be called off the main thread.
        val tagSpansWithInfo = asMapList(rawTags)
            .take(maxOf(0, maxTags))
            .mapNotNull { tagInfo ->
                TradePromotionTagSpan.create(
                    context,
                    tagInfo,
                    darkMode,
                    tagSpace
                ) {
                    postInvalidate()
                }?.let { span -> tagInfo to span }
            }
        tagSpansWithInfo.forEach { (tagInfo, tagSpan) ->
            val start = builder.length
            // Each tag takes exactly one placeholder char. Any click span covers that same range.
            builder.append(OBJECT_REPLACEMENT_CHAR)
            builder.setSpan(tagSpan, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            parseTagClickInfo(tagInfo)?.let { info ->
                builder.setSpan(
                    TradePromotionClickSpan(info) { onTagClick?.invoke(it) },
                    start,
                    builder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    fun appendFixedSpace(
        builder: SpannableStringBuilder,
        widthDp: Float
    ) {
        // Widths of zero or less add nothing. For example, 4dp at density 2.5 adds a 10px
        // placeholder.
        if (widthDp <= 0f) return
        val start = builder.length
        builder.append(OBJECT_REPLACEMENT_CHAR)
        builder.setSpan(
            FixedWidthSpan(widthDp * resources.displayMetrics.density),
            start,
            builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Applies a large-font style by name and returns its line height in pixels, or null if the
     * name is unknown. Fractional sizes and line heights are truncated. Paragraph spacing falls
     * back to 0 when the style has none.
     */
    fun resolveLargeFontToken(name: String): Int? {
        val style = LargeFontSize.getTextStyle(name) ?: return null
        style.weight?.let { typeface = TypefaceUtils.getTypeface(context, it.toInt()) }
        style.fontSize?.let { setTextSize(TypedValue.COMPLEX_UNIT_DIP, it.toInt().toFloat()) }
        setParagraphSpacing(style.paragraph?.toInt() ?: 0)
        return style.lineHeight?.let { it.toInt().toFloat().dpToPx().toInt() }
    }

    fun resolveTextToken(name: String): Int? {
        val token = TextTokenDefaultEnum.entries.firstOrNull { it.name == name } ?: return null
        // Styles are laid out in blocks of tokenCount, one block per saved font-size level. For
        // example, with 10 tokens, ordinal 3 at level 2 reads index 23. Any other level uses the
        // first block.
        var tokenIndex = token.ordinal
        val textSize = ApplicationFontSize.getSavedFontSize(context)
        val tokenCount = TextTokenDefaultEnum.entries.size
        // Styles for each font size level are stored one after another
        if (textSize == 1) {
            tokenIndex += tokenCount
        } else if (textSize == 2) {
            tokenIndex += tokenCount * 2
        }

        val style = TextMapUtil.styles[tokenIndex] ?: return null
        // The brand index is clamped to the style's weight list.
        val brandIndex = DeviceJudgeUtil.getBrandIndex()
            .coerceIn(0, style.weight.lastIndex)

        // Font id 1 selects one of the number fonts by weightToken, and every other font id is
        // chosen by the weight for this brand.
        typeface = if (style.font.id == 1) {
            when (style.weightToken) {
                1 -> TextFontUtil.getRedNumberMediumFont()
                2 -> TextFontUtil.getRedNumberBoldFont()
                else -> TextFontUtil.getRedNumberRegularFont()
            }
        } else {
            TypefaceUtils.getTypeface(context, style.weight[brandIndex])
        }
        // Level -1 uses sp so the system font scale applies. Every other level uses dp, and the
        // returned line height uses the same unit.
        setTextSize(
            if (textSize == -1) TypedValue.COMPLEX_UNIT_SP else TypedValue.COMPLEX_UNIT_DIP,
            style.size.toFloat()
        )
        return if (textSize == -1) {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                style.lineHeight.toFloat(),
                resources.displayMetrics
            ).toInt()
        } else {
            style.lineHeight.toFloat().dpToPx().toInt()
        }
    }

    fun resolveToken(attrs: Map<String, Any?>): Int? {
        val name = attrs["token_type"]?.toString().orEmpty()
        if (name.isEmpty()) return null

        // A leading "@" followed by a name selects the large-font table. A bare "@" is looked up
        // as a text token name.
        return if (name.startsWith("@") && name.length > 1) {
            resolveLargeFontToken(name.substring(1))
        } else {
            resolveTextToken(name)
        }
    }

    fun Float.dpToPx(): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this,
            resources.displayMetrics
        )
    }

    /**
     * Tag span parts are released before detaching.
     */
    override fun onDetachedFromWindow() {
        clearTagSpans()
        super.onDetachedFromWindow()
    }

    /**
     * Does nothing when the current text has no spans.
     */
    fun clearTagSpans() {
        (text as? Spanned)
            ?.getSpans(0, text.length, TradePromotionTagSpan::class.java)
            ?.forEach { span -> span.releaseParts() }
    }

    /**
     * Limits, gravity and ellipsize are not reset here because applyAttributes always assigns
     * them.
     */
    fun resetToDefaults() {
        clearTagSpans()
        setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize)
        setTextColor(defaultTextColor)
        this.typeface = defaultTypeface
        paintFlags = defaultPaintFlags
        letterSpacing = defaultLetterSpacing
        setParagraphSpacing(0)
    }

    /**
     * Unknown or null values give start and vertical center. For example, ("center", null) yields
     * CENTER_HORIZONTAL or CENTER_VERTICAL.
     */
    fun computeGravity(alignment: String?, verticalAlignment: String?): Int {
        val horizontal = when (alignment) {
            "center" -> Gravity.CENTER_HORIZONTAL
            "right", "end" -> Gravity.END
            else -> Gravity.START
        }
        val vertical = when (verticalAlignment) {
            "top" -> Gravity.TOP
            "bottom" -> Gravity.BOTTOM
            else -> Gravity.CENTER_VERTICAL
        }
        return horizontal or vertical
    }

    companion object {
        private const val ZERO_WIDTH_SPACE = "\u200B"
        private const val OBJECT_REPLACEMENT_CHAR = "\uFFFC"
    }
}

// Returns the map only when every key is a String.
@Suppress("UNCHECKED_CAST")
private fun Any?.toStringKeyMap(): Map<String, Any?>? {
    val map = this as? Map<*, *> ?: return null
    if (map.keys.any { it !is String }) {
        return null
    }
    return map as Map<String, Any?>
}

/**
 * A single map becomes a list of at most one. In a list, entries that are not string-keyed maps
 * are dropped.
 */
private fun Any?.toMapList(): List<Map<String, Any?>?> {
    return when (this) {
        is Map<*, *> -> listOfNotNull(toStringKeyMap())
        is List<*> -> mapNotNull { it.toStringKeyMap() }
        else -> emptyList()
    }
}

/**
 * Numbers are truncated. Strings that do not parse fall back to the default.
 */
private fun Any?.toInt(default: Int): Int {
    return when (this) {
        is Number -> toInt()
        is String -> toIntOrNull() ?: default
        else -> default
    }
}

private fun Any?.toFloat(default: Float): Float {
    return when (this) {
        is Number -> toFloat()
        is String -> toFloatOrNull() ?: default
        else -> default
    }
}

/**
 * Any non-zero number is true. Strings must be exactly "true" or "false", or the default is used.
 */
private fun Any?.toBoolean(default: Boolean): Boolean {
    return when (this) {
        is Boolean -> this
        is Number -> toInt() != 0
        is String -> toBooleanStrictOrNull() ?: default
        else -> default
    }
}

/**
 * Null, empty and unparseable strings all return the default.
 */
private fun String?.parseColor(default: Int): Int {
    if (isNullOrEmpty()) {
        return default
    }
    return try {
        Color.parseColor(this)
    } catch (e: IllegalArgumentException) {
        default
    }
}
