/*
 * Combines a popup template with the ordered spec options it applies to, and derives a sale tag
 * and a price from those options. Equality compares the template and then the option list element
 * by element in order, so the same options in another order make a different template.
 */
package com.qualenex.diandian.settlement.variants.repo

import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean
import com.lorvodex.robust.PatchProxy

class StandardTemplate(
    val template: GoodsVariantPopupBean.TemplateData,
    val specOptionGroup: List<SpecOption>
) {

    fun getSaleTag(): GoodsVariantPopupBean.SaleTag? {
        val result = PatchProxy.proxy0Para(this, StandardTemplate::class.java, 16964)
        if (result.isSupported) {
            return result.result as GoodsVariantPopupBean.SaleTag?
        }
        // This returns the tag of the first option in list order whose value has one, or null when
        // the list is empty or no option has a tag. For example, tags [null, X, Y] give X. The
        // getter is called again on the matched option to return its tag.
        return specOptionGroup.firstOrNull { it.specOptionValue.getSaleTag() != null }
            ?.specOptionValue?.getSaleTag()
    }

    fun getPrice(): GoodsVariantPopupBean.Price? {
        val result = PatchProxy.proxy0Para(this, StandardTemplate::class.java, 16966)
        if (result.isSupported) {
            return result.result as GoodsVariantPopupBean.Price?
        }
        // Uses the same first-match rule as getSaleTag, applied to prices.
        return specOptionGroup.firstOrNull { it.specOptionValue.getPrice() != null }
            ?.specOptionValue?.getPrice()
    }

    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy1Para(other, this, StandardTemplate::class.java, 16970)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is StandardTemplate) return false

        if (template != other.template) return false
        if (specOptionGroup != other.specOptionGroup) return false

        return true
    }

    override fun hashCode(): Int {
        var result = template.hashCode()
        result = 31 * result + specOptionGroup.hashCode()
        return result
    }

    override fun toString(): String {
        return "StandardTemplate(template=$template, specOptionGroup=$specOptionGroup)"
    }
}
