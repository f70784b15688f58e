/*
 * Wraps a spec option with a mutable status code and a selection flag, and compares by all three.
 */
package com.qualenex.diandian.settlement.variants.repo

import com.lorvodex.robust.PatchProxy

class SpecOptionDataHolder(
    val specOption: SpecOption,
    var status: Int,
    var selected: Boolean
) {

    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy1Para(other, this, SpecOptionDataHolder::class.java, 16915)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is SpecOptionDataHolder) return false

        if (specOption != other.specOption) return false
        if (status != other.status) return false
        if (selected != other.selected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = specOption.hashCode()
        // status and selected are vars that feed both equals and hashCode. The same holder
        // therefore hashes differently after either one changes, and a hash-based collection that
        // stored it before the change will not find it afterwards.
        result = 31 * result + status
        result = 31 * result + selected.hashCode()
        return result
    }

    override fun toString(): String {
        return "SpecOptionDataHolder(specOption=$specOption, status=$status, selected=$selected)"
    }
}
