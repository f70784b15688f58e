/*
 * Gives variant helpers shared lookup rules over template holders: finding the template that fits
 * the user's chosen spec options, resolving a holder from a remembered template id, and building
 * id keys from lists of spec options. Matching compares option display names as hash sets, so
 * order and spec keys play no part. Every method in the class first asks PatchProxy and returns
 * its result when isSupported is true, skipping the body. Stock checks reach
 * StockStatus.isPurchasable through the top-level isTemplateInStock.
 */
package com.qualenex.diandian.settlement.variants.repo.inter

import com.qualenex.diandian.settlement.utils.isTrue
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean
import com.qualenex.diandian.settlement.variants.repo.SpecKey
import com.qualenex.diandian.settlement.variants.repo.SpecOption
import com.qualenex.diandian.settlement.variants.repo.SpecOptionHolder
import com.qualenex.diandian.settlement.variants.repo.StockStatus
import com.qualenex.diandian.settlement.variants.repo.TemplateDataHolder
import com.lorvodex.robust.PatchProxy

abstract class AbstractVariantHelper : IVariantHelper {
    /**
     * Holds the specKeyId values passed to addSpecKeyId; being a set, it keeps one copy of each.
     */
    val specKeyIds = HashSet<String>()

    fun List<TemplateDataHolder>.findTemplateForSelection(
        selectedSpecMap: Map<SpecKey, SpecOptionHolder>
    ): TemplateDataHolder? {
        val result = PatchProxy.proxy2Para(this, selectedSpecMap, this@AbstractVariantHelper, AbstractVariantHelper::class.java, 17217)
        if (result.isSupported) {
            return result.result as TemplateDataHolder?
        }
        // Null specOptions are dropped, and two spec keys that share a display name collapse into
        // one entry.
        val selectedDisplays = selectedSpecMap.values
            .mapNotNull { it.specOption?.displayName }
            .toHashSet()

        // Step one wants an exact set match: a selection of Red and L fits a holder whose options
        // are exactly Red and L, in any order.
        var target = firstOrNull { holder ->
            holder.specOptionGroup
                .map { option -> option.displayName }
                .toHashSet() == selectedDisplays
        }

        // 不影响其他处理，排除下架商品，此规格被选中即可
        if (target == null) {
            // Only the first holder flagged selected is looked at; if it is not purchasable this
            // step yields null rather than trying later selected holders.
            target = firstOrNull { holder ->
                holder.template.contentE1.selected == true
            }?.takeIf { StockStatus.isPurchasable(it.template.contentE1.stockStatus) }
        }
        // For example, a holder with Red, L and Cotton contains Red and L; an empty selection
        // matches the first holder here.
        if (target == null) {
            // 一种规格组成只要能包含用户选的就行
            target = firstOrNull { holder ->
                holder.specOptionGroup
                    .map { option -> option.displayName }
                    .toHashSet()
                    .containsAll(selectedDisplays)
            }
        }
        // first() throws NoSuchElementException on an empty list, so callers must pass at least
        // one holder.
        if (target == null) {
            target = first()
        }
        return target
    }

    fun List<SpecOption>.specKeyIdKey(): String {
        val result = PatchProxy.proxy1Para(this, this@AbstractVariantHelper, AbstractVariantHelper::class.java, 17224)
        if (result.isSupported) {
            return result.result as String
        }
        // Sorting by specKey.sortedId makes the key independent of list order, e.g. keys with
        // sortedIds 3 and 1 give "1_3".
        return sortedBy { it.specKey.sortedId }
            .joinToString("_") { it.specKey.sortedId.toString() }
    }

    fun List<SpecOption>.specOptionIdKey(): String {
        val result = PatchProxy.proxy1Para(this, this@AbstractVariantHelper, AbstractVariantHelper::class.java, 17226)
        if (result.isSupported) {
            return result.result as String
        }
        // Sorted by the spec key's sortedId like specKeyIdKey, but joins each option's own
        // sortedId, so option 7 under key 3 and option 5 under key 1 give "5_7", aligned position
        // by position with "1_3".
        return sortedBy { it.specKey.sortedId }
            .joinToString("_") { it.sortedId.toString() }
    }

    override fun addSpecKeyId(specKey: SpecKey) {
        if (PatchProxy.proxyVoid1Para(specKey, this, AbstractVariantHelper::class.java, 17228)) {
            return
        }
        specKeyIds.add(specKey.specKeyId)
    }


    fun GoodsVariantPopupBean.TemplateData.matchesTemplateId(template: GoodsVariantPopupBean.TemplateData): Boolean {
        val result = PatchProxy.proxy2Para(this, template, this@AbstractVariantHelper, AbstractVariantHelper::class.java, 17210)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return matchesTemplateId(template.contentE1.id)
    }

    fun GoodsVariantPopupBean.TemplateData.matchesTemplateId(id: String): Boolean {
        val result = PatchProxy.proxy2Para(this, id, this@AbstractVariantHelper, AbstractVariantHelper::class.java, 17208)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return contentE1.id == id
    }

    fun TemplateDataHolder.matchesTemplateId(id: String): Boolean {
        val result = PatchProxy.proxy2Para(this, id, this@AbstractVariantHelper, AbstractVariantHelper::class.java, 17206)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return template.contentE1.id == id
    }

    fun TemplateDataHolder?.holderIsExist(): Boolean {
        val result = PatchProxy.proxy1Para(this, this@AbstractVariantHelper, AbstractVariantHelper::class.java, 17223)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return (this?.template?.contentE1?.selected).isTrue()
    }

    fun GoodsVariantPopupBean.TemplateData?.isOutOfStock(): Boolean {
        val result = PatchProxy.proxy1Para(this, this@AbstractVariantHelper, AbstractVariantHelper::class.java, 17229)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Checks only the OFF status, unlike isTemplateInStock, which asks
        // StockStatus.isPurchasable.
        return this?.contentE1?.stockStatus == StockStatus.OFF.value
    }

    fun TemplateDataHolder?.holderInStock(): Boolean {
        val result = PatchProxy.proxy1Para(this, this@AbstractVariantHelper, AbstractVariantHelper::class.java, 17222)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return (this?.template?.isTemplateInStock()).isTrue()
    }

    fun TemplateDataHolder?.keepIfInStock(): TemplateDataHolder? {
        val result = PatchProxy.proxy1Para(this, this@AbstractVariantHelper, AbstractVariantHelper::class.java, 17220)
        if (result.isSupported) {
            return result.result as TemplateDataHolder?
        }
        // Returns the receiver itself when holderInStock is true and null otherwise, so it can sit
        // inside an elvis chain.
        return takeIf { it.holderInStock() }
    }

    fun List<TemplateDataHolder>.resolveTemplateHolder(
        lastedSelectedTemplateId: String
    ): TemplateDataHolder? {
        val result = PatchProxy.proxy2Para(this, lastedSelectedTemplateId, this@AbstractVariantHelper, AbstractVariantHelper::class.java, 17227)
        if (result.isSupported) {
            return result.result as TemplateDataHolder?
        }
        // The remembered id wins even when that holder is out of stock; next comes the first
        // selected holder if in stock; last the first holder. With no id match and an out-of-stock
        // selected holder, the first holder is returned.
        return (firstOrNull { it.matchesTemplateId(lastedSelectedTemplateId) }
            ?: firstOrNull { it.template.contentE1.selected == true }.keepIfInStock()
            ?: first())
    }

    fun List<TemplateDataHolder>.anyTemplateMatchesSelection(
        selectedSpecMap: Map<SpecKey, SpecOptionHolder>
    ): Boolean {
        val result = PatchProxy.proxy2Para(this, selectedSpecMap, this@AbstractVariantHelper, AbstractVariantHelper::class.java, 17218)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Same containment rule as the third step of findTemplateForSelection; true for an empty
        // selection whenever the list has a holder.
        return any { holder ->
            val displays = holder.specOptionGroup
                .map { option -> option.displayName }
                .toHashSet()
            displays.containsAll(selectedSpecMap.values.mapNotNull { selection ->
                selection.specOption?.displayName
            })
        }
    }
}

/**
 * Top-level and free of PatchProxy; holderInStock reaches StockStatus.isPurchasable through it.
 */
fun GoodsVariantPopupBean.TemplateData.isTemplateInStock(): Boolean {
    return StockStatus.isPurchasable(contentE1.stockStatus)
}
