/*
 * Immutable event holding a session id plus the original and current SKU id strings.
 */
package com.qualenex.diandian.settlement.variants

data class RebekaVariantSwitchEvent(
    val sessionId: String,
    val originalSkuId: String,
    val curSkuId: String
)
