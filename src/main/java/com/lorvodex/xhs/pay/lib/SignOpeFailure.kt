/*
 * Failed sign operation result, holding the error code and message.
 */
package com.lorvodex.xhs.pay.lib

data class SignOpeFailure(val errCode: String, val message: String) : SignOpeResult()
