/*
 * Fills a trade price bar from a price mode: hidden for null, otherwise shown with price, size,
 * symbol, colours, prefix and suffix text and decorations set on its text items. Colours are
 * applied only where parsing succeeds. The typeface helper only resolves a typeface.
 */
package com.qualenex.diandian.settlement.pay.utils

import android.graphics.Typeface
import android.widget.TextView
import com.qualenex.diandian.settlement.pay.entity.TradePriceMode
import com.qualenex.diandian.settlement.utils.GoodsDetailSkinUtils
import com.qualenex.diandian.settlement.utils.isSameText
import com.qualenex.diandian.settlement.utils.ifNotBlank
import com.lorvodex.commercial.beehive.entities.Decoration
import com.lorvodex.commercial.beehive.view.TradePriceBarView
import com.lorvodex.utils.ext.setVisibleWithAction

// Resolves a typeface for the given weight; the result is not applied to the view.
fun TextView.setTypefaceByWeight(text: String?, fontWeight: String?) {
    if (fontWeight.isSameText("bold")) {
        val typeface = Typeface.DEFAULT_BOLD
    } else if (fontWeight.isSameText("medium")) {
        val typeface = Typeface.DEFAULT_BOLD
    }
}

fun TradePriceBarView.setMode(mode: TradePriceMode?) {
    // Visibility follows whether mode exists, and the bar's fields are written only while it is
    // shown.
    setVisibleWithAction(mode != null) {
        // The non-null assertion relies on the setVisibleWithAction guard, so this block runs only when mode is
        // non-null. A null price becomes an empty string.
        setPriceUnStrictNumber(mode!!.price ?: "")
        setEnable(false)
        tradePriceSize = TradePriceBarView.PriceSizeType.fromRawValue(mode.priceSize)

        // A blank symbol skips the update, so the symbol item keeps whatever text it already had.
        mode.symbol.ifNotBlank { symbol ->
            symbolPriceTextItem.update {
                text = symbol
            }
        }

        // An unparsable colour returns null, which leaves the current price colour in place.
        GoodsDetailSkinUtils.parseRgbaColor(mode.priceColor)?.let {
            setPriceColor(it)
        }

        suffixPriceTextItem.update {
            // Suffix and prefix text are always overwritten, so a null clears stale text, while
            // their colours change only when parsing succeeds.
            text = mode.suffixText ?: ""
            GoodsDetailSkinUtils.parseRgbaColor(mode.suffixTextColor)
                ?.let { color ->
                    textColor = color
                }
        }

        prefixPriceTextItem.update {
            text = mode.prefixText ?: ""
            GoodsDetailSkinUtils.parseRgbaColor(mode.prefixTextColor)
                ?.let { color ->
                    textColor = color
                }
        }
        // One decoration covers the symbol, integer and decimal parts. The suffix gets its own,
        // and the prefix is left untouched.
        val decoration = Decoration.fromValue(mode.decoration ?: "")
        symbolPriceTextItem.update { this.decoration = decoration }
        intPartPriceTextItem.update { this.decoration = decoration }
        deciPartPriceTextItem.update { this.decoration = decoration }
        val suffixDecoration = Decoration.fromValue(mode.suffixDecoration ?: "")
        suffixPriceTextItem.update { this.decoration = suffixDecoration }
    }
}
