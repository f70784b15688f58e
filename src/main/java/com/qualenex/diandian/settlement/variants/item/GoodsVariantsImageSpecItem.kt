/*
 * Holds one spec option drawn as an image chip, with its image url, stock status and selected
 * flag, all compared in equals and folded into hashCode. It has the same fields and checks as the
 * big-image tile, but the two never compare equal, because each equals rejects the other type.
 */
package com.qualenex.diandian.settlement.variants.item

import com.qualenex.diandian.settlement.variants.repo.SpecOption
import com.qualenex.diandian.settlement.variants.repo.StockStatus

class GoodsVariantsImageSpecItem(
    val specOption: SpecOption,
    val specItemImageUrl: String,
    val specStatus: StockStatus,
    private val selected: Boolean,
) : GoodsVariantsItemData() {
    /**
     * The flag is private, so callers read it through this getter.
     */
    fun isSelected(): Boolean {
        return selected
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GoodsVariantsImageSpecItem) return false
        if (specOption != other.specOption) return false
        if (specItemImageUrl != other.specItemImageUrl) return false
        if (specStatus != other.specStatus) return false
        if (selected != other.selected) return false
        return true
    }

    override fun hashCode(): Int {
        var result = specOption.hashCode()
        result = 31 * result + specItemImageUrl.hashCode()
        result = 31 * result + specStatus.hashCode()
        result = 31 * result + selected.hashCode()
        return result
    }

    override fun toString(): String {
        return "GoodsVariantsImageSpecItem(specOption=$specOption, specItemImageUrl=$specItemImageUrl, specStatus=$specStatus, isSelected=$selected)"
    }
}
