/*
 * Holds one selectable option value of a variant popup: its id, the top-sale and isInTagUpgrade
 * flags, an optional sale tag and price, and the expHidden flag. Equality and hash cover all six
 * fields, so two instances built from identical data compare equal and can serve as map or set
 * keys.
 */
package com.qualenex.diandian.settlement.variants.repo

import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean
import com.lorvodex.robust.PatchProxy

class OptionValue(
    val valueId: String,
    val topSale: Boolean,
    val saleTag: GoodsVariantPopupBean.SaleTag?,
    val isInTagUpgrade: Boolean = false,
    val expHidden: Boolean = false,
    val price: GoodsVariantPopupBean.Price? = null
) {

    override fun equals(other: Any?): Boolean {
        // When PatchProxy reports the call as supported, its boxed result replaces the
        // field-by-field comparison below; otherwise the method falls through to the normal check.
        val result = PatchProxy.proxy1Para(other, this, OptionValue::class.java, 16850)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is OptionValue) return false

        if (valueId != other.valueId) return false
        if (topSale != other.topSale) return false
        if (saleTag != other.saleTag) return false
        if (isInTagUpgrade != other.isInTagUpgrade) return false
        if (expHidden != other.expHidden) return false
        if (price != other.price) return false

        return true
    }

    override fun hashCode(): Int {
        // This folds the fields with a multiplier of 31. A null saleTag or price contributes 0, in
        // line with equals, which treats two nulls as equal.
        var result = valueId.hashCode()
        result = 31 * result + topSale.hashCode()
        result = 31 * result + (saleTag?.hashCode() ?: 0)
        result = 31 * result + isInTagUpgrade.hashCode()
        result = 31 * result + expHidden.hashCode()
        result = 31 * result + (price?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OptionValue(valueId=$valueId, topSale=$topSale, saleTag=$saleTag, " +
                "isInTagUpgrade=$isInTagUpgrade, expHidden=$expHidden, price=$price)"
    }
}
