/*
 * Receives WeChat open SDK callbacks. Both a fresh launch and a reused instance pass their intent
 * to WeiXinApi.handleIntent, with this activity as the IWXAPIEventHandler. Whichever callback then
 * arrives, onReq or onResp, finishes the activity.
 */
package com.qualenex.diandian.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.qualenex.common.wxapi.WeiXinApi
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.lorvodex.robust.PatchProxy

/**
 * 微信分享和登录回调
 *
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(savedInstanceState, this, WXEntryActivity::class.java, 95506)) return

        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        if (PatchProxy.proxyVoid1Para(intent, this, WXEntryActivity::class.java, 95508)) return

        super.onNewIntent(intent)
        // Covers a reused instance, where onCreate does not run again for the new intent.
        handleIntent(intent)
    }

    override fun onReq(baseReq: BaseReq?) {
        if (PatchProxy.proxyVoid1Para(baseReq, this, WXEntryActivity::class.java, 95510)) return

        finish()
    }

    override fun onResp(baseResp: BaseResp?) {
        if (PatchProxy.proxyVoid1Para(baseResp, this, WXEntryActivity::class.java, 95511)) return

        // This is null when baseResp is null, and that case falls to the else branch.
        val errCode = baseResp?.errCode

        when (errCode) {
            BaseResp.ErrCode.ERR_OK -> {

            }

            BaseResp.ErrCode.ERR_USER_CANCEL -> {

            }

            BaseResp.ErrCode.ERR_AUTH_DENIED -> {

            }

            else -> {

            }
        }

        finish()
    }

    private fun handleIntent(intent: Intent) {
        if (PatchProxy.proxyVoid1Para(intent, this, WXEntryActivity::class.java, 95509)) return

        // Any Throwable from the wrapper is caught and dropped, so it cannot escape onCreate or
        // onNewIntent.
        try {
            WeiXinApi.handleIntent(intent, this)
        } catch (_: Throwable) {
        }
    }
}
