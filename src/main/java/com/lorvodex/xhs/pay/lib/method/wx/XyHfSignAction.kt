/*
 * Sends a WeChat business-view sign request with a caller-given type and query, then turns the
 * sign callback's pay events into sign results. The callback is registered with the shared
 * signCallbackManager before sending, so the free-pay broadcast can reach it.
 */
package com.lorvodex.xhs.pay.lib.method.wx

import android.app.Activity
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.uber.autodispose.AutoDispose
import com.lorvodex.xhs.pay.lib.PayCancel
import com.lorvodex.xhs.pay.lib.PayFailure
import com.lorvodex.xhs.pay.lib.PaySdkEvent
import com.lorvodex.xhs.pay.lib.SignOpeResult
import com.lorvodex.xhs.pay.lib.SignOpeFailure
import com.lorvodex.xhs.pay.lib.SignOpeSuccess
import com.lorvodex.xhs.pay.lib.WxXyHfSignRequest
import com.lorvodex.xhs.pay.lib.method.wx.inter.WeChatSignCallback
import com.lorvodex.xhs.pay.lib.utils.logMessage
import com.uber.autodispose.ScopeProvider
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference

internal class XyHfSignAction(private val request: WxXyHfSignRequest,
                     private val activity: Activity,
                     private val callbackRef: WeakReference<(SignOpeResult) -> Unit>) : () -> Unit {
    override fun invoke() {
        val req = WXOpenBusinessView.Req().apply {
            businessType = request.businessType
            query = request.query
        }

        val callback = WeChatSignCallback(req)
        WeChatPayClient.signCallbackManager.register(callback)
        WeChatPayClient.createWxApi(activity).sendReq(req)

        // The UNBOUND scope ties the subscription to no lifecycle, so it ends only when the
        // observable terminates.
        callback.resultObservable
                .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                .subscribe(Consumer<PaySdkEvent> {
                    val event = it
                    val signCallbackRef = callbackRef
                    val cb = signCallbackRef.get()
                    logMessage("signContractForXyHf with result: $event & hasBack:${cb != null}")
                    if (cb != null) {
                        // PayCancel maps to code "-1", PayFailure keeps its errCode, and any other
                        // event counts as success.
                        if (event is PayCancel) {
                            cb.invoke(SignOpeFailure("-1", event.toast))
                        } else if (event is PayFailure) {
                            cb.invoke(SignOpeFailure(event.errCode, event.toast))
                        } else {
                            cb.invoke(SignOpeSuccess)
                        }
                    }
                }, Consumer<Throwable> { logMessage(it.toString()) })
    }
}
