/*
 * Models the tabulation's total row as an enabled flag, an amount string and a label that falls
 * back to a fixed default when none is passed. Equality and hash cover all three fields.
 */
package com.qualenex.diandian.settlement.pay.tabulation.item

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class TabuTotal(
    val totalEnable: Boolean,
    val amount: String,
    val name: String = "合计"
) {

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, TabuTotal::class.java, 11327)
        if (result.isSupported) return result.result as Boolean
        if (this === other) return true
        if (other !is TabuTotal) return false

        if (totalEnable != other.totalEnable) return false
        if (amount != other.amount) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so two totals that differ only
        // in the flag hash differently.
        var result = totalEnable.hashCode()
        result = 31 * result + amount.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "TabuTotal(totalEnable=$totalEnable, amount=$amount, name=$name)"
    }
}
