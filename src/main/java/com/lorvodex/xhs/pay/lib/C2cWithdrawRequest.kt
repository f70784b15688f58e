/*
 * Module-internal withdrawal pair of card type and withdraw token.
 */
package com.lorvodex.xhs.pay.lib

internal data class C2cWithdrawRequest(
    val venderType: String,
    val withdrawToken: String
)
