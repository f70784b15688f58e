package com.lorvodex.xhs.pay.lib.callback

/**
 * 支付结果的回调接口
 */
interface OrderPayCallback {
    /**
     * 所有订单支付成功时的回调接口
     */
    fun onSuccess()

    /**
     * 订单支付取消时的回调接口
     */
    fun onCancel()

    /**
     * 所有订单支付失败时的回调接口
     */
    fun onError(errorReason: String, errorCode: String, errorMessage: String)
}
