/*
 * Describes one specification dimension of a goods variant by its id and display name, whether its
 * options render as text or image, an optional bar title and arrow, a sort position, and whether
 * it is the main spec. Instances are compared by value across all seven fields, so keys rebuilt
 * from the same data are interchangeable in collections.
 */
package com.qualenex.diandian.settlement.variants.repo

import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean
import com.lorvodex.robust.PatchProxy

class SpecKey(
    val specKeyId: String,
    val specKeyName: String,
    val specKeyType: SpecKeyType,
    val specBarTitle: String?,
    val sortedId: Int,
    val arrow: GoodsVariantPopupBean.Arrow?,
    val isMainSpec: Boolean,
) {

    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy1Para(other, this, SpecKey::class.java, 16874)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is SpecKey) return false

        if (specKeyId != other.specKeyId) return false
        if (specKeyName != other.specKeyName) return false
        if (specKeyType != other.specKeyType) return false
        if (specBarTitle != other.specBarTitle) return false
        if (sortedId != other.sortedId) return false
        if (arrow != other.arrow) return false
        if (isMainSpec != other.isMainSpec) return false

        return true
    }

    override fun hashCode(): Int {
        var result = specKeyId.hashCode()
        result = 31 * result + specKeyName.hashCode()
        result = 31 * result + specKeyType.hashCode()
        result = 31 * result + (specBarTitle?.hashCode() ?: 0)
        // sortedId is already an Int, so it is folded in directly; Int.hashCode() would give the
        // same value.
        result = 31 * result + sortedId
        result = 31 * result + (arrow?.hashCode() ?: 0)
        result = 31 * result + isMainSpec.hashCode()
        return result
    }

    override fun toString(): String {
        return "SpecKey(specKeyId=$specKeyId, specKeyName=$specKeyName, specKeyType=$specKeyType, " +
                "specBarTitle=$specBarTitle, sortedId=$sortedId, arrow=$arrow, isMainSpec=$isMainSpec)"
    }
}
