package com.qualenex.diandian.settlement.variants.repo.inter

import com.qualenex.diandian.settlement.pay.entity.BuyCount
import com.qualenex.diandian.settlement.variants.repo.CurrentSpecOptionState

/**
 * The quantity counter of the variant popup: its buy-count limits, the chosen quantity and the
 * spec state it is enabled by.
 */
interface IQuantityHolder {
    fun setBuyCount(value: BuyCount)
    fun setQuantity(value: Int)
    fun getQuantity(): Int
    fun setSpecOptionState(value: CurrentSpecOptionState)
}
