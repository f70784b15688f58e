package com.qualenex.diandian.settlement.variants.track.impl

import com.qualenex.diandian.settlement.variants.repo.GoodsVariantsRepository
import com.qualenex.diandian.settlement.variants.track.GvAbstractTracker

/**
 * 规格组件埋点tracker
 */
internal class VariantGoodsDetailTracker(private val repository: GoodsVariantsRepository) : GvAbstractTracker() {
}
