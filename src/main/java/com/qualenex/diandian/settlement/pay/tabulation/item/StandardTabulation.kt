/*
 * Holds a price breakdown and flattens it into list rows in a fixed order: price, each discount,
 * each fee, then the total.
 */
package com.qualenex.diandian.settlement.pay.tabulation.item

data class StandardTabulation(
    val price: TabuPrice,
    val discounts: List<TabuDiscount>,
    val fees: List<TabuFee>,
    val tabuTotal: TabuTotal,
)

/**
 * Empty lists add no rows, so one discount and no fees gives three rows.
 */
fun StandardTabulation.toDatumList(): List<TabuDatum> {
    return buildList {
        add(TabuPriceDatum(price))
        for (discount in discounts) {
            add(TabuDiscountDatum(discount))
        }
        for (fee in fees) {
            add(TabuFeeDatum(fee))
        }
        add(TabuTotalDatum(tabuTotal))
    }
}
