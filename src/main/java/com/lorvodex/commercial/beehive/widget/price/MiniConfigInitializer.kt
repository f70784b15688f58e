/*
 * Builds the smallest price config by overriding all six text items of a default PriceConfig,
 * while the other sizes change only the integer part or nothing. Each value passes through
 * TypedValue.applyDimension with the system display metrics, so the fields hold pixels, not sp or
 * dp.
 */
package com.lorvodex.commercial.beehive.widget.price

import android.content.res.Resources
import android.util.TypedValue
import com.lorvodex.xhstheme.view.texttoken.util.TextTokenDefaultEnum

/**
 * 最小配置
 */
internal object MiniConfigInitializer : () -> PriceConfig {
    override fun invoke(): PriceConfig {
        return PriceConfig().apply {
            prefixTextItem.run {
                // Text uses sp and line height uses dip: at density 2 and font scale 1.3, 10sp
                // becomes 26px but 14dp stays 28px, so text and line grow at different rates.
                textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, Resources.getSystem().displayMetrics)
                lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics)
                tokenName = TextTokenDefaultEnum.C3Emphasized
            }
            priceSymbolTextItem.run {
                textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, Resources.getSystem().displayMetrics)
                lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics)
                tokenName = TextTokenDefaultEnum.C3NumberEmphasized
            }
            // The integer part is the largest item, 12sp on an 18dp line, against 10sp on 14dp for
            // every other item.
            priceIntegerTextItem.run {
                textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, Resources.getSystem().displayMetrics)
                lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics)
                tokenName = TextTokenDefaultEnum.C2NumberEmphasized
            }
            // Decimal part shares the symbol's token, C3NumberEmphasized.
            priceDecimalTextItem.run {
                textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, Resources.getSystem().displayMetrics)
                lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics)
                tokenName = TextTokenDefaultEnum.C3NumberEmphasized
            }
            secondaryPriceTextItem.run {
                textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, Resources.getSystem().displayMetrics)
                lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics)
                tokenName = TextTokenDefaultEnum.C3Number
                // Only secondary price and suffix get a start margin here; 4dp becomes 8px at
                // density 2.
                marginStart = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics)
            }
            suffixTextItem.run {
                textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, Resources.getSystem().displayMetrics)
                lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics)
                tokenName = TextTokenDefaultEnum.C3
                // Same 4dp margin as the secondary price.
                marginStart = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics)
            }
        }
    }
}
