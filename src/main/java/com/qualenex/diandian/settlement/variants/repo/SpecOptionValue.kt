/*
 * A sealed base for an option's value. Each subclass supplies an OptionValue, and the base reads
 * the id, sale tag, expHidden flag and price through it, whatever the concrete subclass.
 */
package com.qualenex.diandian.settlement.variants.repo

import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean
import com.lorvodex.robust.PatchProxy

sealed class SpecOptionValue {
    abstract val optionValue: OptionValue // 给其他四个 get 方法用
    /**
     * Each getter first offers the call to PatchProxy and returns its result when supported;
     * otherwise it reads the field from optionValue. topSale and isInTagUpgrade have no getter
     * here and are read from optionValue directly.
     */
    fun getValueId(): String {
        val result = PatchProxy.proxy0Para(this, SpecOptionValue::class.java, 16945)
        if (result.isSupported) {
            return result.result as String
        }
        return optionValue.valueId
    }

    fun getSaleTag(): GoodsVariantPopupBean.SaleTag? {
        val result = PatchProxy.proxy0Para(this, SpecOptionValue::class.java, 16947)
        if (result.isSupported) {
            return result.result as GoodsVariantPopupBean.SaleTag?
        }
        return optionValue.saleTag
    }

    fun isExpHidden(): Boolean {
        val result = PatchProxy.proxy0Para(this, SpecOptionValue::class.java, 16948)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return optionValue.expHidden
    }

    fun getPrice(): GoodsVariantPopupBean.Price? {
        val result = PatchProxy.proxy0Para(this, SpecOptionValue::class.java, 16949)
        if (result.isSupported) {
            return result.result as GoodsVariantPopupBean.Price?
        }
        return optionValue.price
    }
}
