package com.lorvodex.xhs.pay.lib.method.google.inter

import android.app.Activity
import com.lorvodex.xhs.pay.lib.PayRequest
import com.lorvodex.xhs.pay.lib.PaySdkEvent
import io.reactivex.Observable

/**
 * 调起Google支付
 */
interface IGooglePay {

    /**
     * 调起支付
     *
     * @param activity 上下文
     * @param request 支付数据
     */
    fun pay(activity: Activity, request: PayRequest): Observable<out PaySdkEvent>

    /**
     * 释放
     */
    fun release()
}
