/*
 * Failed withdraw result; code and message stay mutable after creation.
 */
package com.lorvodex.xhs.pay.lib

data class WithdrawOpeFailure(
    var errCode: String,
    var message: String
) : WithdrawOpeResult()
