package com.lorvodex.xhs.pay.lib.callback

/**
 * 应用内支付宝支付的回调接口
 */
interface IAliPayCallback {
    /**
     * 支付宝支付成功的接口回调
     * @param resultJson 支付成功的响应结果
     */
    fun onAliPaySuccess(resultJson: String)

    /**
     * 支付宝支付失败的接口回调
     * @param resultStatus 错误码
     * @param errorReason 失败原因
     */
    fun onAliPayError(resultStatus: String, errorReason: String, errorCode: String, errorMessage: String)

    /**
     * 支付宝支付取消的接口回调
     */
    fun onAliPayCancel()
}
