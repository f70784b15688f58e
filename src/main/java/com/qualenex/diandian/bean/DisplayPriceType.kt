/*
 * Two string constants for price kinds, each equal to its own name.
 */
package com.qualenex.diandian.bean

object DisplayPriceType {
    const val DEAL_PRICE: String = "DEAL_PRICE"
    const val BEFORE_DISCOUNT_PRICE: String = "BEFORE_DISCOUNT_PRICE"
}
