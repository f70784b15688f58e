/*
 * Pairs a spec key with one of its option values and a sort position, and exposes a display name
 * built from the key id and the value id. It also carries a mutable index that sits outside
 * equality, so options compare and hash only by key, sortedId and value.
 */
package com.qualenex.diandian.settlement.variants.repo

import com.lorvodex.robust.PatchProxy

class SpecOption(
    val specKey: SpecKey,
    val sortedId: Int,
    val specOptionValue: SpecOptionValue
) {
    val displayName: String
        get() {
            val result = PatchProxy.proxy0Para(this, SpecOption::class.java, 16896)
            if (result.isSupported) {
                return result.result as String
            }
            // The name is derived by combineIdAndName from the owning key's id and the option
            // value's id. Two options sharing both ids get the same name even if their sortedId
            // differs.
            return combineIdAndName(specKey.specKeyId, specOptionValue.getValueId())
        }

    /**
     * 索引值，-1 表示未设置，负值不会被写入
     */
    private var index: Int = -1
    fun getIndex(): Int {
        val result = PatchProxy.proxy0Para(this, SpecOption::class.java, 16893)
        if (result.isSupported) {
            return result.result as Int
        }
        return index
    }
    fun setIndex(index: Int) {
        if (PatchProxy.proxyVoid1Para(index, this, SpecOption::class.java, 16894)) {
            return
        }
        // Negative values are dropped, so after setIndex(3) a later setIndex(-1) leaves 3 in
        // place. getIndex returns -1 only while no non-negative index has been set.
        if (index >= 0) {
            this.index = index
        }
    }

    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy1Para(other, this, SpecOption::class.java, 16903)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is SpecOption) return false

        if (specKey != other.specKey) return false
        if (sortedId != other.sortedId) return false
        if (specOptionValue != other.specOptionValue) return false

        return true
    }

    override fun hashCode(): Int {
        var result = specKey.hashCode()
        result = 31 * result + sortedId
        result = 31 * result + specOptionValue.hashCode()
        return result
    }

    override fun toString(): String {
        return "SpecOption(specKey=$specKey, sortedId=$sortedId, specOptionValue=$specOptionValue)"
    }
}
