/*
 * Marks the bar row for one spec key in the variant list; equality and hashing rest on specKey
 * alone, so rows rebuilt for the same key compare equal.
 */
package com.qualenex.diandian.settlement.variants.item

import com.qualenex.diandian.settlement.variants.repo.SpecKey

class GoodsVariantSpecBarItem(
    val specKey: SpecKey,
) : GoodsVariantsItemData() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GoodsVariantSpecBarItem) return false
        if (specKey != other.specKey) return false
        return true
    }

    override fun hashCode(): Int {
        return specKey.hashCode()
    }

    override fun toString(): String {
        return "GoodsVariantSpecBarItem(specKey=$specKey)"
    }
}
