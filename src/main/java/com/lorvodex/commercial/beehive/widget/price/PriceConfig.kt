/*
 * Splits a price into styled text segments: a prefix, the "¥" currency symbol, the integer part,
 * the decimal part, a struck-through secondary price, a foreign-price line and a suffix. Each
 * segment has its own color, size, line height, style token and margins. A default builds its
 * PriceTextItem only when a PriceConfig is created without that argument. When it does, it reads
 * the current skin color through SkinResourcesUtils and converts sp and dp to pixels with the
 * system display metrics from Resources.getSystem(), not an app or activity context. Only the
 * symbol has default text; the other segments start empty.
 */
package com.lorvodex.commercial.beehive.widget.price

import android.content.res.Resources
import android.util.TypedValue

import com.qualenex.commercial.view.R
import com.lorvodex.commercial.beehive.entities.Decoration
import com.lorvodex.commercial.beehive.entities.PriceStyle
import com.lorvodex.commercial.beehive.entities.PriceTextItem
import com.lorvodex.commercial.beehive.entities.PriceTextItemType
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import com.lorvodex.xhstheme.view.texttoken.util.TextTokenDefaultEnum

/**
 * Defaults are evaluated on each construction, so a config made after a skin change picks up the
 * new colors, while copy() reuses the items already resolved in the source object. To override one
 * segment, pass only that argument, e.g. copy(priceIntegerTextItem = ...). Pixel sizes scale with
 * density: at density 3.0 and font scale 1.0, the integer part's 16sp becomes 48px text on a 24dp
 * (72px) line, 12sp segments become 36px on 54px lines, and the symbol's 4dp end margin becomes
 * 12px. The prefix, symbol and both number parts use the Title color; the other three use
 * Description.
 */
data class PriceConfig(
    val prefixTextItem: PriceTextItem =
        PriceTextItem(
            type = PriceTextItemType.PREFIX,
            text = "",
            textColor = SkinResourcesUtils.getSkinColor(R.color.reds_Title),
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, Resources.getSystem().displayMetrics),
            lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics),
            priceStyle = PriceStyle.NORMAL,
            tokenName = TextTokenDefaultEnum.C2Emphasized,
        ),
    val priceSymbolTextItem: PriceTextItem =
        PriceTextItem(
            type = PriceTextItemType.SYMBOL,
            text = "\u00a5",
            textColor = SkinResourcesUtils.getSkinColor(R.color.reds_Title),
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, Resources.getSystem().displayMetrics),
            lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics),
            priceStyle = PriceStyle.RED_NUMBER_MEDIUM,
            tokenName = TextTokenDefaultEnum.C2NumberEmphasized,
            marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics),
        ),
    val priceIntegerTextItem: PriceTextItem =
        PriceTextItem(
            type = PriceTextItemType.INT_PART,
            text = "",
            textColor = SkinResourcesUtils.getSkinColor(R.color.reds_Title),
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, Resources.getSystem().displayMetrics),
            lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics),
            priceStyle = PriceStyle.RED_NUMBER_MEDIUM,
            tokenName = TextTokenDefaultEnum.B1NumberEmphasized,
            marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, Resources.getSystem().displayMetrics),
        ),
    val priceDecimalTextItem: PriceTextItem =
        PriceTextItem(
            type = PriceTextItemType.DECI_PART,
            text = "",
            textColor = SkinResourcesUtils.getSkinColor(R.color.reds_Title),
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, Resources.getSystem().displayMetrics),
            lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics),
            priceStyle = PriceStyle.RED_NUMBER_MEDIUM,
            tokenName = TextTokenDefaultEnum.C2NumberEmphasized,
        ),
    val secondaryPriceTextItem: PriceTextItem =
        PriceTextItem(
            type = PriceTextItemType.SECONDARY,
            text = "",
            textColor = SkinResourcesUtils.getSkinColor(R.color.reds_Description),
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, Resources.getSystem().displayMetrics),
            lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics),
            priceStyle = PriceStyle.RED_NUMBER_REGULAR,
            tokenName = TextTokenDefaultEnum.C2Number,
            marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics),
            decoration = Decoration.STRIKE_THROUGH,
        ),
    val foreignTextItem: PriceTextItem =
        PriceTextItem(
            type = PriceTextItemType.FOREIGN,
            text = "",
            fontFamily = "",
            textColor = SkinResourcesUtils.getSkinColor(R.color.reds_Description),
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, Resources.getSystem().displayMetrics),
            lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics),
            priceStyle = PriceStyle.RED_NUMBER_REGULAR,
            tokenName = TextTokenDefaultEnum.C2Number,
        ),
    val suffixTextItem: PriceTextItem =
        PriceTextItem(
            type = PriceTextItemType.SUFFIX,
            text = "",
            textColor = SkinResourcesUtils.getSkinColor(R.color.reds_Description),
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, Resources.getSystem().displayMetrics),
            lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics),
            priceStyle = PriceStyle.NORMAL,
            tokenName = TextTokenDefaultEnum.C2,
            marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics),
            marginBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics),
            isBold = false,
        ),
)
