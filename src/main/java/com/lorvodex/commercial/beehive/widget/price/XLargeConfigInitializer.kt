/*
 * Builds the XLarge price config: only the integer part of a default PriceConfig changes, to 20sp
 * on 28dp with H3Number.
 */
package com.lorvodex.commercial.beehive.widget.price

import android.content.res.Resources
import android.util.TypedValue
import com.lorvodex.xhstheme.view.texttoken.util.TextTokenDefaultEnum

/**
 * 大号配置
 */
internal object XLargeConfigInitializer : () -> PriceConfig {
    override fun invoke(): PriceConfig {
        return PriceConfig().apply {
            priceIntegerTextItem.run {
                // At density 3 and font scale 1, 20sp gives 60px and 28dp gives 84px.
                textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, Resources.getSystem().displayMetrics)
                lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, Resources.getSystem().displayMetrics)
                tokenName = TextTokenDefaultEnum.H3Number
            }
        }
    }
}
