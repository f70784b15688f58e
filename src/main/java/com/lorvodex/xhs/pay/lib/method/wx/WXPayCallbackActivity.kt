/*
 * Receives WeChat SDK callbacks and shows a payment result screen. Both onCreate and onNewIntent
 * hand the current intent to the SDK, which calls back into onReq or onResp. onReq fills the order
 * id and info views from the request's extra data through PayInfoParser. onResp forwards a payment
 * response to WeChatPayCallbackManager, clears its callbacks and closes the screen without an exit
 * animation.
 */
package com.lorvodex.xhs.pay.lib.method.wx

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.pay.lib.R
import com.lorvodex.xhs.pay.lib.conts.PayConstants
import com.lorvodex.xhs.pay.lib.method.wx.inter.WeChatPayCallbackManager

class WXPayCallbackActivity : Activity(), IWXAPIEventHandler {

    /**
     * Built lazily on first access, which is the handleIntent call in onCreate.
     */
    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(
            this,
            PayConstants.channel
        )
    }

    /**
     * The views are resolved lazily, so they must not be touched before setContentView runs in
     * onCreate.
     */
    private val leftIcon by lazy { findViewById<ImageView>(R.id.iv_left) }

    private val button by lazy { findViewById<TextView>(R.id.button) }

    private val orderIdText by lazy { findViewById<TextView>(R.id.order_id) }

    private val orderInfoText by lazy { findViewById<TextView>(R.id.order_info) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.redpay_activity_pay_result)
        // This call must follow setContentView, because onReq may write to views that are looked
        // up in this layout.
        api.handleIntent(intent, this)

        leftIcon.setOnClickListener {
            finish()
            // Passing 0, 0 turns off the exit animation. The button below does the same.
            overridePendingTransition(0, 0)
        }

        button.setOnClickListener {
            finish()
            overridePendingTransition(0, 0)
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent in line with the intent just passed to the
        // SDK.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        XHSLog.debug(
            BusinessType.COMMON_LOG,
            this::class.java.name, "openId:${req.openId}, transaction: ${req.transaction}"
        )

        // extData 格式: orderId,订单信息
        val extData = (req as? PayReq)?.extData
        // A request that is not a PayReq gives null here, so the parser shows an empty id and the
        // default order text.
        val infoParser = PayInfoParser(this, extData)

        orderIdText.text = infoParser.buildOrderIdText()
        orderInfoText.text = infoParser.buildInfoSpan()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is PayResp) {
            WeChatPayCallbackManager.dispatchResp(resp)
        }
        // Callbacks are cleared for every response type, after the dispatch when there is one, and
        // the screen then closes.
        WeChatPayCallbackManager.clearCallbacks()
        finish()
        overridePendingTransition(0, 0)
    }
}
