/*
 * Builds the small price config: default PriceConfig, integer part only, set to 14sp text on a
 * 20dp line with B2NumberEmphasized.
 */
package com.lorvodex.commercial.beehive.widget.price

import android.content.res.Resources
import android.util.TypedValue
import com.lorvodex.xhstheme.view.texttoken.util.TextTokenDefaultEnum

/**
 * 小配置
 */
internal object SmallConfigInitializer : () -> PriceConfig {
    override fun invoke(): PriceConfig {
        return PriceConfig().apply {
            priceIntegerTextItem.run {
                // Pixels are computed once; the lazy cache keeps them through later font scale
                // changes.
                textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, Resources.getSystem().displayMetrics)
                lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics)
                tokenName = TextTokenDefaultEnum.B2NumberEmphasized
            }
        }
    }

}
