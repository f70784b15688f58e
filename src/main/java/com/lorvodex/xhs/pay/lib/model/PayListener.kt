/*
 * Callback contract for following a payment, whose success and error reports carry the order id
 * and business type.
 */
package com.lorvodex.xhs.pay.lib.model

/**
 * 支付的监听类
 */
interface PayListener {
    fun onStart()
    fun onFinish()
    fun onSuccess(orderId: String, businessType: String)
    fun onError(orderId: String, businessType: String, errorReason: String, errorCode: String, errorMessage: String, throwable: Throwable?)
}
