/*
 * Flattens the per-key option state into an ordered list of popup rows: for each key with options,
 * a label row, then its option rows as small-image, big-image or text items, then a bar row if
 * hidden options were left out. Extension properties read stock and buy-count flags from template
 * data, and variant keys join id and value.
 */
package com.qualenex.diandian.settlement.variants.repo

import com.qualenex.diandian.settlement.SpecShowType
import com.qualenex.diandian.settlement.utils.isNotFalse
import com.qualenex.diandian.settlement.utils.orDefault
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean
import com.qualenex.diandian.settlement.variants.item.GoodsVariantSpecBarItem
import com.qualenex.diandian.settlement.variants.item.GoodsVariantsBigImageSpecItem
import com.qualenex.diandian.settlement.variants.item.GoodsVariantsImageSpecItem
import com.qualenex.diandian.settlement.variants.item.GoodsVariantsItemData
import com.qualenex.diandian.settlement.variants.item.GoodsVariantsLabel
import com.qualenex.diandian.settlement.variants.item.GoodsVariantsTextSpecItem
import com.lorvodex.utils.ext.runIfTrue

/**
 * Keys keep the map's iteration order; a key with three options, one hidden and hiding enabled,
 * yields label, two option rows, bar.
 */
internal fun CurrentSpecOptionState.toUiDataList(specType: SpecShowType): List<GoodsVariantsItemData> {
    // Shadows the nullable receiver property; a null state yields an empty list.
    val currentSpecOptionState = currentSpecOptionState ?: return emptyList()

    val result = mutableListOf<GoodsVariantsItemData>()

    currentSpecOptionState.forEach { (specKey, specValues) ->
        if (specValues.isEmpty()) {
            // A key without options gets no label row either.
            return@forEach
        }

        // Only image keys honour the requested type; all others become Default and thus text rows.
        val showType = when (specKey.specKeyType) {
            SpecKeyType.Image -> specType
            else -> SpecShowType.Default
        }

        // 1: 规则名
        val label = GoodsVariantsLabel(
            specKey = specKey,
            title = specKey.specKeyName,
            specShowType = showType,
            arrow = specKey.arrow,
        )
        result.add(label)

        // Written inside the map lambda, so read only after mapping finishes.
        var needAddAttrHiddenBar = false

        // 2: 规则值
        val shouldHideAttrHidden = specKey.specKeyId !in disableAttrHiddenSet

        // False sorts first, so visible options precede hidden ones, each group by index; with
        // hiding disabled the hidden ones trail the key's rows.
        val specValueData = specValues
            .sortedWith(
                compareBy<SpecOptionDataHolder> {
                    it.specOption.specOptionValue.isExpHidden()
                }.thenBy {
                    it.specOption.getIndex()
                }
            )
            .map { data ->
                val specLabel = data.specOption.specOptionValue

                // Hidden options are collapsed behind a bar unless hiding is disabled for this key
                if (specLabel.isExpHidden() && shouldHideAttrHidden) {
                    needAddAttrHiddenBar = true
                    return@map null
                }

                val specOptionImage = specLabel as? SpecOptionImage

                // Image options fall back to text rows unless the show type is Small or BigImg.
                return@map if (specOptionImage != null && showType == SpecShowType.Small) {
                    GoodsVariantsImageSpecItem(
                        data.specOption,
                        specOptionImage.imageUrl,
                        StockStatus.fromStateValue(data.status),
                        data.selected
                    )
                } else if (specOptionImage != null && showType == SpecShowType.BigImg) {
                    GoodsVariantsBigImageSpecItem(
                        data.specOption,
                        specOptionImage.imageUrl,
                        StockStatus.fromStateValue(data.status),
                        data.selected
                    )
                } else {
                    GoodsVariantsTextSpecItem(
                        data.specOption,
                        StockStatus.fromStateValue(data.status),
                        data.selected
                    )
                }
            }.filterNotNull()

        result.addAll(specValueData)

        // One bar per key, placed after its option rows, however many were dropped.
        needAddAttrHiddenBar.runIfTrue {
            result.add(GoodsVariantSpecBarItem(specKey))
        }
    }

    return result
}

internal val GoodsVariantPopupBean.TemplateData.contentId: String
    get() = contentE1.id

/**
 * A missing template or stock status is passed as -1 to isSoldOut.
 */
internal val GoodsVariantPopupBean.TemplateData?.isOutOfStock: Boolean
    get() = StockStatus.isSoldOut(this?.contentE1?.stockStatus.orDefault(-1))

internal val GoodsVariantPopupBean.TemplateData?.shouldShowBuyCount: Boolean
    get() = this?.buyCount?.shouldDisplayCount.isNotFalse()

/**
 * For id 12 and name Red this gives 12_Red.
 */
internal fun combineIdAndName(id: String, name: String) = "${id}_$name"

internal fun GoodsVariantPopupBean.Variant.getVariantKey() = combineIdAndName(id, value)
