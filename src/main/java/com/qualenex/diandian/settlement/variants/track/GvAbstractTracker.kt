/*
 * This tracker base does nothing by default, so subclasses override only the events they report.
 * It adds top-sale, channel and spec-switch hooks to the interface defaults and declares no
 * abstract member.
 */
package com.qualenex.diandian.settlement.variants.track

import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean

/**
 * 该Tracker做空接口，没曝光都有上当前tracker添加
 */
abstract class GvAbstractTracker : IGvSpecTracker {

    open fun trackTopSale(
        isTopSale: Boolean,
        rank: Int,
        topSaleDisplayType: String,
        baseOnPrice: GoodsVariantPopupBean.Price?
    ) {
        //热卖单品上报
    }


    open fun trackChannel(channelType: String) {
        //互动商品上报
    }

    open fun trackSpecSwitch(
        isOutOfStock: Boolean,
        clickType: Int,
        saleTagType: String,
        price: GoodsVariantPopupBean.Price?
    ) {
        //规格切换上报
    }

}
