/*
 * A text-type option value that carries only the shared OptionValue and compares by it.
 */
package com.qualenex.diandian.settlement.variants.repo

import com.lorvodex.robust.PatchProxy

class SpecOptionText(
    override val optionValue: OptionValue,
) : SpecOptionValue() {

    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy1Para(other, this, SpecOptionText::class.java, 16944)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is SpecOptionText) return false

        if (optionValue != other.optionValue) return false

        return true
    }

    override fun hashCode(): Int {
        // Delegating the hash means a SpecOptionText and its bare OptionValue hash the same,
        // though equals still keeps them apart.
        return optionValue.hashCode()
    }

    override fun toString(): String {
        return "SpecOptionText(value=$optionValue)"
    }
}
