/*
 * Builds the large price config: a default PriceConfig with only the integer part changed, to 18sp
 * text on a 26dp line with T1Number.
 */
package com.lorvodex.commercial.beehive.widget.price

import android.content.res.Resources
import android.util.TypedValue
import com.lorvodex.xhstheme.view.texttoken.util.TextTokenDefaultEnum

internal object LargeConfigInitializer : () -> PriceConfig {
    override fun invoke(): PriceConfig {
        return PriceConfig().apply {
            priceIntegerTextItem.run {
                // At density 2 and font scale 1, 18sp gives 36px.
                textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, Resources.getSystem().displayMetrics)
                lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26f, Resources.getSystem().displayMetrics)
                tokenName = TextTokenDefaultEnum.T1Number
            }
        }
    }
}
