/*
 * Base of withdraw outcomes such as WithdrawOpeSuccess and WithdrawOpeFailure.
 */
package com.lorvodex.xhs.pay.lib

sealed class WithdrawOpeResult
