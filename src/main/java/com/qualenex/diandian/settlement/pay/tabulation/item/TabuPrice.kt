/*
 * Models one price row of the tabulation as a name and an amount, both kept as strings. Equality
 * and hash cover those two fields. equals first lets PatchProxy handle the call and returns its
 * Boolean when the result is supported.
 */
package com.qualenex.diandian.settlement.pay.tabulation.item

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class TabuPrice(
    val name: String,
    val amount: String
) {

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, TabuPrice::class.java, 11278)
        if (result.isSupported) return result.result as Boolean
        if (this === other) return true
        if (other !is TabuPrice) return false

        if (name != other.name) return false
        if (amount != other.amount) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier combine. It must stay consistent with equals, which
        // compares the same name and amount.
        var result = name.hashCode()
        result = 31 * result + amount.hashCode()
        return result
    }

    override fun toString(): String {
        return "TabuPrice(name=$name, amount=$amount)"
    }
}
