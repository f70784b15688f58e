/*
 * Single-method fun interface, so a Kotlin lambda can implement it directly.
 */
package com.lorvodex.rn.spi

/**
 * RN异常监听
 */
fun interface ReceiveExceptionListener {
    fun onReceiveException(
        type: RnErrorType,
        hasError: Boolean,
        errorMsg: String?
    )
}
