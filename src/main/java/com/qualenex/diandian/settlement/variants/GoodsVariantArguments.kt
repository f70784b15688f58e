/*
 * Reads skuId and cardSessionId from a Bundle, using an empty string when either is absent,
 * alongside fixed click, variant and display values; only specShowType can change.
 */
package com.qualenex.diandian.settlement.variants

import android.os.Bundle
import com.qualenex.diandian.settlement.SpecShowType

class GoodsVariantArguments(bundle: Bundle) {
    val skuId: String = bundle.getString("skuId") ?: ""
    val cardSessionId: String = bundle.getString("cardSessionId") ?: ""
    val clickType: Int = 9
    val variantType: VariantType = VariantType.VARIANT_DETAIL_CART

    val displayMode: Int  = 1
    var specShowType: SpecShowType = SpecShowType.None

    companion object {
    }
}
