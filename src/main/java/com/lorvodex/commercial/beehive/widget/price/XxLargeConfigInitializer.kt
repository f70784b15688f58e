/*
 * Builds the XxLarge config, the biggest here: only the integer part of a default PriceConfig
 * changes, to 22sp on 32dp with H2Number.
 */
package com.lorvodex.commercial.beehive.widget.price

import android.content.res.Resources
import android.util.TypedValue
import com.lorvodex.xhstheme.view.texttoken.util.TextTokenDefaultEnum

/**
 * 超大号配置
 */
internal object XxLargeConfigInitializer : () -> PriceConfig {
    override fun invoke(): PriceConfig {
        return PriceConfig().apply {
            priceIntegerTextItem.run {
                // At density 2 and font scale 1 this gives 44px text on a 64px line.
                textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22f, Resources.getSystem().displayMetrics)
                lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().displayMetrics)
                tokenName = TextTokenDefaultEnum.H2Number
            }
        }
    }
}
