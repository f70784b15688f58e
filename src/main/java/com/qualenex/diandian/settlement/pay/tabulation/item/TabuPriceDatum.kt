/*
 * Wraps a TabuPrice as a TabuDatum. Equality and hash delegate entirely to the wrapped price, so
 * two wrappers holding equal prices compare equal and hash alike, after the PatchProxy check in
 * equals.
 */
package com.qualenex.diandian.settlement.pay.tabulation.item

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class TabuPriceDatum(
    val tabuPrice: TabuPrice
) : TabuDatum() {

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, TabuPriceDatum::class.java, 11299)
        if (result.isSupported) return result.result as Boolean
        if (this === other) return true
        if (other !is TabuPriceDatum) return false

        if (tabuPrice != other.tabuPrice) return false

        return true
    }

    override fun hashCode(): Int {
        return tabuPrice.hashCode()
    }

    override fun toString(): String {
        return "TabuPriceDatum(tabuPrice=$tabuPrice)"
    }
}
