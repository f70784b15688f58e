/*
 * Opens the request's URL inside WeChat through the SDK's OpenWebview request when invoked. No
 * callback is registered, so no result comes back to the caller.
 */
package com.lorvodex.xhs.pay.lib.method.wx

import android.app.Activity
import com.tencent.mm.opensdk.modelbiz.OpenWebview
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.lorvodex.xhs.pay.lib.WxWebViewSignRequest

internal class WebViewSignAction(private val activity: Activity, private val request: WxWebViewSignRequest) : () -> Unit {
    override fun invoke() {
        val api: IWXAPI = WeChatPayClient.createWxApi(activity)
        val req = OpenWebview.Req().apply {
            this.url = request.url
        }
        api.sendReq(req)
    }
}
