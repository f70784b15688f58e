/*
 * Carries the header for one spec key: its title, how that spec's options are shown, and an
 * optional arrow from the popup data. Value equality spans all four fields, and a null arrow
 * equals only another null arrow.
 */
package com.qualenex.diandian.settlement.variants.item

import com.qualenex.diandian.settlement.SpecShowType
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean
import com.qualenex.diandian.settlement.variants.repo.SpecKey

class GoodsVariantsLabel(
    val specKey: SpecKey,
    val title: String,
    val specShowType: SpecShowType,
    val arrow: GoodsVariantPopupBean.Arrow?,
) : GoodsVariantsItemData() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GoodsVariantsLabel) return false
        if (specKey != other.specKey) return false
        if (title != other.title) return false
        if (specShowType != other.specShowType) return false
        if (arrow != other.arrow) return false
        return true
    }

    override fun hashCode(): Int {
        var result = specKey.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + specShowType.hashCode()
        // A null arrow contributes 0, so a label without an arrow still hashes from its other
        // three fields.
        result = 31 * result + (arrow?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GoodsVariantsLabel(specKey=$specKey, title=$title, specShowType=$specShowType, arrow=$arrow)"
    }
}
