/*
 * An immutable snapshot of the quantity stepper's state, built and emitted by
 * VariantQuantityHolder.emitState each time its inputs change.
 */
package com.qualenex.diandian.settlement.variants.repo.helper

import com.qualenex.diandian.settlement.pay.entity.BuyCount

data class QuantityStateEvent(
    val displayCount: String,
    val buyCount: BuyCount?,
    val addEnable: Boolean = false,
    val cutEnable: Boolean = false,
    val counterEnable: Boolean = false,
    val maxUp: Boolean = false,
    val quantity: Int,
    val lastedModifyTime: Long,
    val displayCountModifier: Boolean = true,
)
