/*
 * This spec-selection module is used on the goods detail page. It keeps the loading, footer and
 * refresh behaviour of BaseVariantModule and adds only its tracker.
 */
package com.qualenex.diandian.settlement.variants.repo.module.variantdetail

import com.qualenex.diandian.settlement.variants.GoodsVariantArguments
import com.qualenex.diandian.settlement.variants.repo.GoodsVariantsRepository
import com.qualenex.diandian.settlement.variants.repo.module.BaseVariantModule
import com.qualenex.diandian.settlement.variants.track.GvAbstractTracker
import com.qualenex.diandian.settlement.variants.track.impl.VariantGoodsDetailTracker

/**
 * 商品详情页的规格选择模块
 */
class VariantDetailModule(arguments: GoodsVariantArguments) : BaseVariantModule(arguments) {

    /**
     * Each call builds a new tracker bound to the given repository.
     */
    override fun createTracker(repository: GoodsVariantsRepository): GvAbstractTracker =
        VariantGoodsDetailTracker(repository)
}
