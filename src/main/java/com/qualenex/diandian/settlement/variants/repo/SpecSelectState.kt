/*
 * Records which option, if any, is chosen for one spec key. The key is assigned after
 * construction, and the option may be null.
 */
package com.qualenex.diandian.settlement.variants.repo

import com.lorvodex.robust.PatchProxy

class SpecSelectState {

    /**
     * Reading specKey before it is assigned throws UninitializedPropertyAccessException. hashCode,
     * toString, and equals against a different SpecSelectState all read it.
     */
    lateinit var specKey: SpecKey
    var specOption: SpecOption? = null

    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy1Para(other, this, SpecSelectState::class.java, 16959)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is SpecSelectState) return false

        if (specKey != other.specKey) return false
        if (specOption != other.specOption) return false

        return true
    }

    override fun hashCode(): Int {
        var result = specKey.hashCode()
        result = 31 * result + (specOption?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SpecSelectState(specKey=$specKey, specOption=$specOption)"
    }
}
