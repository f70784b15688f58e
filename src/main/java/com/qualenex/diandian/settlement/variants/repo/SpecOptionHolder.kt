/*
 * A mutable slot that holds one spec option or none; equality follows the held option.
 */
package com.qualenex.diandian.settlement.variants.repo

import com.lorvodex.robust.PatchProxy

class SpecOptionHolder(
    var specOption: SpecOption? = null,
) {

    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy1Para(other, this, SpecOptionHolder::class.java, 16921)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is SpecOptionHolder) return false

        if (specOption != other.specOption) return false

        return true
    }

    override fun hashCode(): Int {
        // An empty holder hashes to 0, and two empty holders compare equal because equals treats
        // two null options as equal.
        return specOption?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "SpecOptionHolder(specOption=$specOption)"
    }
}
