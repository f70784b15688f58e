package com.lorvodex.skynet.interceptors

/**
 * 请求预测回调接口
 * @description: 用于监听请求预测过程中的成功和失败事件
 */
interface IRequestPredictCallback {

    /**
     * 当请求预测成功时回调
     */
    fun onPredictSuccess()

    /**
     * 当请求预测失败时回调
     */
    fun onPredictFailure()

}
