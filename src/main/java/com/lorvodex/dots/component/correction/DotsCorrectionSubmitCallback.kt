/*
 * Reports whether a correction submission succeeded or failed, with details.
 */
package com.lorvodex.dots.component.correction

/**
 * 当前页面上报结果回调
 */
interface DotsCorrectionSubmitCallback {
    fun onSuccess()
    fun onFailure(message: String?, throwable: Throwable?)
}
