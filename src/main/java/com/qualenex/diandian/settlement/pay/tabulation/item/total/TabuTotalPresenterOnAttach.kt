/*
 * Stateless callback that sets isDeciEndZeroAllow on a PriceTextItem, so one shared instance
 * serves every caller.
 */
package com.qualenex.diandian.settlement.pay.tabulation.item.total

import com.lorvodex.commercial.beehive.entities.PriceTextItem

class TabuTotalPresenterOnAttach : (PriceTextItem) -> Unit {

    companion object {
        val instance = TabuTotalPresenterOnAttach()
    }

    override fun invoke(item: PriceTextItem) {
        item.isDeciEndZeroAllow = true
    }
}
