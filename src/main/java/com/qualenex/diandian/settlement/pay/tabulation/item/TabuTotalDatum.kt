/*
 * Wraps a TabuTotal as a TabuDatum. Equality and hash defer to the wrapped total, so a different
 * flag, amount or label makes two wrappers unequal.
 */
package com.qualenex.diandian.settlement.pay.tabulation.item

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class TabuTotalDatum(
    val tabuTotal: TabuTotal
) : TabuDatum() {

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, TabuTotalDatum::class.java, 11344)
        if (result.isSupported) return result.result as Boolean
        if (this === other) return true
        if (other !is TabuTotalDatum) return false

        if (tabuTotal != other.tabuTotal) return false

        return true
    }

    override fun hashCode(): Int {
        return tabuTotal.hashCode()
    }

    override fun toString(): String {
        return "TabuTotalDatum(tabuTotal=$tabuTotal)"
    }
}
