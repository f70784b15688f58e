/*
 * Listens for payment method switches, showing a toast and writing an app log line with the method
 * type name and channel.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.settlement.pay.cashierselect.RebekaPayMethodSwitchEvent
import com.lorvodex.robust.PatchProxy
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog

/**
 * 支付方式切换监听：弹出 toast 并打印日志
 */
object PayMethodSwitchObserver : (RebekaPayMethodSwitchEvent) -> Unit {

    val TAG = "dian-BaseActivity"

    /**
     * 支付方式切换回调
     *
     * @param event 切换事件，包含 payWay 和原始 uk
     */
    override fun invoke(event: RebekaPayMethodSwitchEvent) {
        if (PatchProxy.proxyVoid1Para(event, this, PayMethodSwitchObserver::class.java, 90982)) {
            return
        }
        val type = event.payWay.payMethodType
        // A null channel becomes an empty string, so the toast then reads channel= with nothing
        // after it.
        val channel = event.payWay.paymentChannel.orEmpty()

        XHSToast.show("切换支付方式: ${type.name} | channel=$channel")

        // The log line also carries the original method uk, which the toast leaves out.
        XHSLog.infoAppLog(TAG,"RebekaPayMethodSwitchEvent: type=${type.name}, channel=$channel, originalUk=${event.originalPayMethodUk}")

    }

}
