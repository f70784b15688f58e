/*
 * Exposes the price modes allowed for one settlement and whether they are usable.
 */
package com.qualenex.diandian.settlement.variants.repo.inter

import com.qualenex.diandian.settlement.pay.entity.TradePriceMode

interface IVariantDataHolder {

    // 一次结算支持的价格类型.
    fun getTradePriceModes(): List<TradePriceMode>?

    // 是否能够使用 折扣卷/券码.
    fun isPriceModeAvailable(): Boolean
}
