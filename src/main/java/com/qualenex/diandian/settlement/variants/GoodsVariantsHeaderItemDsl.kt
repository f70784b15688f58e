/*
 * Configures the variants header card for the spec options list: it gives each card a new
 * VariantsHeaderCardPresenter and the GOODS2 view type, and RvItemBinder receives it when the card
 * is registered.
 */
package com.qualenex.diandian.settlement.variants

import com.qualenex.diandian.settlement.variants.component.VariantGoods2Qualifiers
import com.qualenex.diandian.settlement.variants.item.header.VariantsHeaderCardDatum
import com.qualenex.diandian.settlement.variants.item.header.VariantsHeaderCardPresenter
import com.lorvodex.foundation.core.v2.recyclerview.RvItemViewLinkerBuilder

internal val GoodsVariantsHeaderItemDsl: (RvItemViewLinkerBuilder<VariantsHeaderCardDatum>.() -> Unit) =
    {
        presenter = VariantsHeaderCardPresenter()
        viewType = VariantGoods2Qualifiers.GOODS2
    }
