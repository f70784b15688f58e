/*
 * Sends a correction request and reports the outcome to the given callback.
 */
package com.lorvodex.dots.component.correction

/**
 * 当前页面的上报代理
 */
interface DotsCorrectionSubmitDelegate {
    fun submit(request: DotsCorrectionSubmitRequest, callback: DotsCorrectionSubmitCallback)
}
