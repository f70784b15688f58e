/*
 * Holds the multi-spec popup data and reads its lowest-price trade modes through a null-safe
 * chain. Nothing is available until popupBean is assigned.
 */
package com.qualenex.diandian.settlement.variants.repo.helper

import com.qualenex.diandian.settlement.pay.entity.TradePriceMode
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean
import com.qualenex.diandian.settlement.variants.repo.inter.IVariantDataHolder

/**
 * 数据持有类
 */
class VariantDataHolder() : IVariantDataHolder {

    /**
     * 多规格数据
     */
    var popupBean: GoodsVariantPopupBean? = null

    /**
     * True once popupBean is set, even when the nested price list is absent.
     */
    override fun isPriceModeAvailable(): Boolean {
       return popupBean != null
    }

    override fun getTradePriceModes(): List<TradePriceMode>? {
        return popupBean
            ?.commonData
            ?.skuListCommon
            ?.lowestPrices
    }
}
