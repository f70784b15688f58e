/*
 * Only subclasses can create this LinearLayout, and they build it with a null context. Its nested
 * data class keeps the price lists and lowest-price flags from the last render.
 */
package com.qualenex.diandian.settlement.widget

import android.widget.LinearLayout
import com.qualenex.diandian.settlement.pay.entity.TradePriceMode

internal open class PayPrices protected constructor() : LinearLayout(null) {

    /**
     * 上一次渲染过的数据快照
     */
    data class LastPriceSnapshot(
        var prices: List<TradePriceMode>? = null,
        var lowestPrices: List<TradePriceMode>? = null,
        var expectedLowest: Boolean = false,
        var isLowestPriceDisplayed: Boolean = false
    )

}
