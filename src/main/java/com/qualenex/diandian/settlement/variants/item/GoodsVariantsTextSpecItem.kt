/*
 * Holds one spec option rendered as plain text, with its stock status and selected flag; all three
 * take part in equality and hashing.
 */
package com.qualenex.diandian.settlement.variants.item

import com.qualenex.diandian.settlement.variants.repo.SpecOption
import com.qualenex.diandian.settlement.variants.repo.StockStatus

/**
 * 文本样式，item
 */
class GoodsVariantsTextSpecItem(
    val specOption: SpecOption,
    val specStatus: StockStatus,
    private val selected: Boolean,
) : GoodsVariantsItemData() {
    /**
     * Getter for the private selection flag.
     */
    fun isSelected(): Boolean {
        return selected
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GoodsVariantsTextSpecItem) return false
        if (specOption != other.specOption) return false
        if (specStatus != other.specStatus) return false
        if (selected != other.selected) return false
        return true
    }

    /**
     * Fields fold in order with multiplier 31; for example, option hash 1, status hash 2 and
     * selected true (1231) give 31*(31*1+2)+1231 = 2254.
     */
    override fun hashCode(): Int {
        var result = specOption.hashCode()
        result = 31 * result + specStatus.hashCode()
        result = 31 * result + selected.hashCode()
        return result
    }

    override fun toString(): String {
        return "GoodsVariantsTextSpecItem(specOption=$specOption, specStatus=$specStatus, isSelected=$selected)"
    }
}
