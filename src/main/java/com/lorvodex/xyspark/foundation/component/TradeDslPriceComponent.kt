/*
 * Turns a loosely typed attribute map into the state of a TradePriceAnimationView.
 * onBindAttributes parses the map into PriceAttributes, then bindPriceAttributes writes each
 * part's text and style into the inner price view, and last the raw map goes to the view itself.
 * Dark colours are used when the stored theme, or else the theme manager's current one, is dark.
 * Sizing fields apply only when no explicit price size type is given. The top-level helpers coerce
 * raw attribute values into strings, maps, floats and booleans.
 */
package com.lorvodex.xyspark.foundation.component

import android.content.res.Resources
import android.graphics.Color
import android.os.Looper
import android.util.TypedValue
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.render.Theme
import com.lorvodex.android.xycanvas.utils.toColor
import com.lorvodex.commercial.beehive.entities.Alignment
import com.lorvodex.commercial.beehive.entities.Decoration
import com.lorvodex.commercial.beehive.entities.Gravity
import com.lorvodex.commercial.beehive.entities.PriceStyle
import com.lorvodex.commercial.beehive.entities.PriceTextItem
import com.lorvodex.commercial.beehive.entities.SuffixMap
import com.lorvodex.commercial.beehive.view.TradePriceAnimationView
import com.lorvodex.commercial.beehive.view.TradePriceBarView
import com.lorvodex.xhstheme.view.texttoken.util.TextTokenDefaultEnum

class TradeDslPriceComponent(context: CanvasContext) : DslComponent<TradePriceAnimationView>(context) {
    /**
     * Stays null until applyTheme runs, so isDarkTheme then falls back to the theme manager's
     * current theme.
     */
    private var theme: Theme? = null

    override fun applyTheme(theme: Theme) {
        super.applyTheme(theme)
        this.theme = theme
    }

    private fun isDarkTheme(): Boolean =
        (theme ?: XYCanvas.get().getThemeManager().currentTheme(context.context)) == Theme.DARK

    /**
     * Colour comes from textColorDark only when the theme is dark and that value is non-null,
     * otherwise from textColor; if both are null the item keeps its colour. An item colour of
     * Int.MIN_VALUE counts as unset, so toColor then falls back to black.
     */
    private fun applyItemStyle(
        attributes: PriceStyleAttributes,
        item: PriceTextItem,
        isDarkTheme: Boolean,
        isDefaultSize: Boolean
    ) {
        ((if (isDarkTheme) attributes.textColorDark else null) ?: attributes.textColor)
            ?.let { color ->
                item.textColor = color.toColor(item.textColor.takeIf { it != Int.MIN_VALUE } ?: Color.BLACK)
            }

        // Everything in this block is skipped when the caller chose an explicit price size type,
        // leaving sizing to that type.
        if (isDefaultSize) {
            // Zero or negative sizes are ignored. Otherwise sp is converted with the system
            // display metrics, so 14 becomes 42 px at a scaled density of 3.0.
            attributes.textSize?.takeIf { it > 0f }?.let {
                item.textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    it,
                    Resources.getSystem().displayMetrics
                )
            }
            attributes.lineHeight?.takeIf { it > 0f }?.let {
                item.lineHeight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    it,
                    Resources.getSystem().displayMetrics
                )
            }
            // Always overwritten, even when both inputs are null, which yields PriceStyle.NORMAL.
            item.priceStyle = asPriceStyle(attributes.textStyle, attributes.textWeight)
            // A token name matching no enum entry sets tokenName to null rather than keeping the
            // old value.
            attributes.tokenName?.let { token ->
                item.tokenName = TextTokenDefaultEnum.entries.find { it.name == token }
            }
            attributes.alignment?.let {
                item.alignment = Alignment.fromValue(it)
            }
            attributes.marginStart?.let {
                item.marginStart = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    it,
                    Resources.getSystem().displayMetrics
                )
            }

            attributes.offsetY?.let {
                item.offsetY = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    it,
                    Resources.getSystem().displayMetrics
                )
            }

            attributes.decoration?.let {
                item.decoration = Decoration.fromValue(it)
            }

            attributes.safeMargin?.let {
                item.safeMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    it,
                    Resources.getSystem().displayMetrics
                )
            }

            attributes.isOnRightSide?.let {
                item.isOnRightSide = it
            }

            // Must run after safeMargin and isOnRightSide are set: a right-side item replaces any
            // marginStart set above with its safe margin.
            if (item.isOnRightSide) {
                item.marginStart = item.safeMargin
            }

        }
    }

    /**
     * Each text item is updated in a fixed order and styled only when its style is present; the
     * main price is chosen last.
     */
    private fun bindPriceAttributes(attributes: PriceAttributes) {
        // A null size type means default sizing, which lets applyItemStyle set sizes, margins and
        // the other fields.
        val isDefaultSize = attributes.priceSizeType == null
        this.androidView.apply {
            // Falls back to MEDIUM when no size type was given.
            priceView.tradePriceSize = attributes.priceSizeType ?: TradePriceBarView.PriceSizeType.MEDIUM
            priceView.gravity = attributes.gravity
            priceView.tradePriceDowngradePartList = attributes.tradePriceDowngradePartList

            priceView.prefixPriceTextItem.update {
                text = attributes.prefixText
                attributes.prefixStyle?.let { applyItemStyle(it, this, isDarkTheme(), isDefaultSize) }
            }
            priceView.symbolPriceTextItem.update {
                text = attributes.symbolText
                attributes.symbolStyle?.let { applyItemStyle(it, this, isDarkTheme(), isDefaultSize) }
            }
            priceView.intPartPriceTextItem.update {
                attributes.intPartStyle?.let { applyItemStyle(it, this, isDarkTheme(), isDefaultSize) }
            }
            priceView.deciPartPriceTextItem.update {
                attributes.deciPartStyle?.let { applyItemStyle(it, this, isDarkTheme(), isDefaultSize) }
            }
            // The secondary symbol and the secondary price share secondaryStyle.
            priceView.secondarySymbolPriceTextItem.update {
                text = attributes.secondarySymbolText
                attributes.secondaryStyle?.let { applyItemStyle(it, this, isDarkTheme(), isDefaultSize) }
            }
            priceView.secondaryPriceTextItem.update {
                // Numeric text is rewritten without exponent notation, so "1.5E+2" becomes "150";
                // non-numeric text is kept as is.
                text = attributes.secondaryText.normalizePlainNumber()
                attributes.secondaryStyle?.let { applyItemStyle(it, this, isDarkTheme(), isDefaultSize) }
            }
            priceView.suffixPriceTextItem.update {
                // Each entry gives its "text_content" as a string (or "") and "mini_text_size" as
                // a float (or 0).
                suffixTextMap = attributes.suffixTextMap.map { map ->
                    SuffixMap(
                        map["text_content"]?.toString() ?: "",
                        map["mini_text_size"].asFloatOrZero()
                    )
                }
                // The first suffix entry's text wins over suffixText; suffixText is used only when
                // the list is empty.
                text = suffixTextMap.firstOrNull()?.textContent ?: attributes.suffixText
                attributes.suffixStyle?.let { applyItemStyle(it, this, isDarkTheme(), isDefaultSize) }
            }
            priceView.foreignPriceTextItem.update {
                priceString = attributes.foreignPriceText.normalizePlainNumber()
                // Passes true so the foreign price always gets its sizing fields, whatever the
                // size type.
                attributes.foreignStyle?.let { applyItemStyle(it, this, isDarkTheme(), true) }
            }
            // Secret text takes precedence over the price; when both are empty, an empty secret
            // price is set.
            if (attributes.secretText.isNotEmpty()) {
                priceView.setSecretPrice(attributes.secretText)
            } else if (attributes.priceText.isNotEmpty()) {
                priceView.setPrice(attributes.priceText.normalizePlainNumber())
            } else {
                priceView.setSecretPrice("")
            }
            priceView.enableAnimWithAlpha = attributes.enableAnimWithAlpha
            priceView.scalable = attributes.scalable
            // Called after gravity and all items are set, so it sees the final values.
            syncGravity()
        }
    }

    /**
     * The raw map reaches the view after the typed binding, so anything the view handles there is
     * applied last.
     */
    override fun onBindAttributes(attributeMap: Map<String, Any?>) {
        val attributes = PriceAttributes.fromAttributes(attributeMap)
        bindPriceAttributes(attributes)
        this.androidView.applyAttributes(attributeMap)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The inner view is measured directly only on the main thread.
        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            // Off the main thread, fall back to the default measurement
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            androidView.measure(widthMeasureSpec, heightMeasureSpec)
            setMeasuredDimension(androidView.measuredWidth, androidView.measuredHeight)
        }
    }

    override fun onViewCreated(view: TradePriceAnimationView) {
        super.onViewCreated(view)
        // Only an initial value: each bind replaces it with attributes.gravity.
        view.priceView.gravity = Gravity.START

        view.animationListener = object : TradePriceAnimationView.AnimationListener {
            override fun onAnimationFinished() {
                // Reports the end of the price animation as the "on_price_animation_end" event.
                onEventTrigger("on_price_animation_end")
            }
        }
    }

    override fun createViewInstance() = TradePriceAnimationView(context.context)

    override fun supportCustomPreCreate(): Boolean = true

    override fun type() = "TradePriceView"

    companion object
}

/**
 * Returns null for a non-map or for any non-String key; an empty map passes, because all is true
 * on no keys.
 */
internal fun Any?.asStringMap(): Map<String, Any>? {
    val map = this as? Map<*, *> ?: return null
    if (!map.keys.all { key -> key is String }) return null
    @Suppress("UNCHECKED_CAST")
    return map as Map<String, Any>
}

/**
 * A non-list gives an empty list; null elements are dropped and the rest are stringified.
 */
internal fun Any?.asStringList(): List<String> {
    val list = this as? List<*> ?: return emptyList()
    return list.mapNotNull { it?.toString() }
}

/**
 * Elements that are not string-keyed maps are dropped.
 */
internal fun Any?.asMapList(): List<Map<String, Any>> {
    val list = this as? List<*> ?: return emptyList()
    return list.mapNotNull { it.asStringMap() }
}

/**
 * Input such as "007.50" becomes "7.50"; text that does not parse as a BigDecimal is returned
 * unchanged.
 */
internal fun String.normalizePlainNumber(): String {
    return toBigDecimalOrNull()?.toPlainString() ?: this
}

/**
 * Numbers and numeric strings convert, so "3.5" gives 3.5f; anything else gives null.
 */
internal fun Any?.asFloat(): Float? {
    return when (this) {
        is Number -> toFloat()
        is String -> toFloatOrNull()
        else -> null
    }
}

internal fun Any?.asFloatOrZero(): Float {
    return asFloat() ?: 0f
}

/**
 * Numbers are truncated before the zero test, so 0.5 counts as false. Strings match only exactly
 * "true" or "false"; any other string or type gives default.
 */
internal fun Any?.asBooleanOrDefault(default: Boolean): Boolean {
    return when (this) {
        is Boolean -> this
        is Number -> toInt() != 0
        is String -> toBooleanStrictOrNull() ?: default
        else -> default
    }
}

// "red_number" 样式按字重区分红色数字价格，其余样式只按字重区分
private fun asPriceStyle(colorStyle: String?, fontWeight: String?): PriceStyle {
    // For "red_number", a missing or unknown weight gives the medium red style.
    return if (colorStyle == "red_number") {
        when (fontWeight) {
            "normal" -> PriceStyle.RED_NUMBER_REGULAR
            "bold" -> PriceStyle.RED_NUMBER_BOLD
            else -> PriceStyle.RED_NUMBER_MEDIUM
        }
    } else {
        // Here an unknown weight, including "normal", gives NORMAL.
        when (fontWeight) {
            "medium" -> PriceStyle.MEDIUM
            "bold" -> PriceStyle.BOLD
            else -> PriceStyle.NORMAL
        }
    }
}
