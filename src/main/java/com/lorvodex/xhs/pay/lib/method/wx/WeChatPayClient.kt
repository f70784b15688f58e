/*
 * Implements the WeChat payment method: it checks that the device can pay, fetches order info from
 * the pay server, then hands the order to the WeChat SDK and waits for its result. Pay-score
 * (XyHf) orders either finish at once or send a business-view sign request carrying the order's
 * token. Other orders send a PayReq built from the prepay fields. Each SDK path registers its
 * callback with a manager before sending and returns that callback's observable, which the manager
 * later feeds. Every other case ends as a CREATE_TOKEN failure.
 */
package com.lorvodex.xhs.pay.lib.method.wx

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.pay.lib.PayFailure
import com.lorvodex.xhs.pay.lib.PayRequest
import com.lorvodex.xhs.pay.lib.PaySdkEvent
import com.lorvodex.xhs.pay.lib.PayStage
import com.lorvodex.xhs.pay.lib.PaySuccess
import com.lorvodex.xhs.pay.lib.R
import com.lorvodex.xhs.pay.lib.conts.PayConstants
import com.lorvodex.xhs.pay.lib.entities.WeChatPayOrderBean
import com.lorvodex.xhs.pay.lib.method.BasePayMethod
import com.lorvodex.xhs.pay.lib.method.PayMethodUpSupportState
import com.lorvodex.xhs.pay.lib.method.google.GoogleIAPClient
import com.lorvodex.xhs.pay.lib.method.wx.inter.WeChatPayCallback
import com.lorvodex.xhs.pay.lib.method.wx.inter.WeChatPayCallbackManager
import com.lorvodex.xhs.pay.lib.method.wx.inter.WeChatSignCallback
import com.lorvodex.xhs.pay.lib.method.wx.inter.WeChatSignCallbackManager
import com.lorvodex.xhs.pay.lib.model.isWeiXin
import com.lorvodex.xhs.pay.lib.model.isWeiXinXyHf
import com.lorvodex.xhs.pay.lib.net.PayApiHelper
import com.lorvodex.xhs.pay.lib.utils.getString3
import com.lorvodex.xhs.pay.lib.utils.isTrue
import com.lorvodex.xhs.pay.lib.utils.toOrderInfo
import com.lorvodex.xhs.pay.lib.utils.PayUtils
import io.reactivex.Observable

internal object WeChatPayClient : BasePayMethod<WeChatPayOrderBean>() {

    /**
     * Built on first access. The receiver is registered once, against the application context, so
     * it outlives any activity and forwards every free-pay broadcast to dispatchResult.
     */
    val signCallbackManager by lazy {
        WeChatSignCallbackManager().apply {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    intent ?: return

                    when (intent.action) {
                        "com.lorvodex.xhs.WECHAT.FREE_PAY" -> {
                            // A missing code extra yields -1, and a missing message is passed on
                            // as "".
                            val code = intent.getIntExtra("code", -1)
                            val msg = intent.getStringExtra("message")
                            dispatchResult(code, msg ?: "")
                        }
                    }
                }
            }

            LocalBroadcastManager.getInstance(XYUtilsCenter.getApp()).registerReceiver(receiver, IntentFilter("com.lorvodex.xhs.WECHAT.FREE_PAY"))
        }
    }

    // do checks before pay action start
    override fun checkUpSupport(activity: Activity, request: PayRequest): PayMethodUpSupportState? {
        // The checks run in order and the first failing one supplies the message, so Google IAB
        // mode rules WeChat out before the install and API checks are made.
        if (GoogleIAPClient.isUsingGoogleIab()) {
            return PayMethodUpSupportState(getString3(R.string.redpay_not_support))
        }

        if (!PayUtils.isWeChatInstalled(activity)) {
            return PayMethodUpSupportState(getString3(R.string.redpay_no_weixin_pay))
        }

        if (!PayUtils.isWxPayApiSupportedForActivity(activity)) {
            return PayMethodUpSupportState(getString3(R.string.redpay_not_support_weixin_pay))
        }

        return super.checkUpSupport(activity, request)
    }

    override fun requestOrderInfo(request: PayRequest): Observable<WeChatPayOrderBean> {
        // The pay type is "weixin" when the method isWeiXin; otherwise the let yields null and the
        // elvis turns it into "".
        return PayApiHelper.payServices.requestWeChatPayOrderInfo(
            request.toOrderInfo(request.methodType.isWeiXin().let { if (it) "weixin" else null } ?: ""))
            .parseToObservable()
    }

    override fun doPay(activity: Activity, request: PayRequest, order: WeChatPayOrderBean): Observable<out PaySdkEvent> {
        // needJump counts as not set unless it is exactly true, so a null value also allows the
        // early success below.
        if (request.methodType.isWeiXinXyHf()) {
            // 微信支付分订单
            if (order.needJump != true && order.errorCode.isNullOrBlank()) {
                // no jump required and no error: treat as completed
                return Observable.just(PaySuccess())
            }

            // A null or blank token skips the sign request and falls through to the failure below.
            // For example, needJump true with a blank errorCode and no token gives code "-302".
            if (order.token?.isNotBlank().isTrue()) {
                // 微信免密签约 => 接口返回 token，调拨微信支付分主页前台签约
                val req = WXOpenBusinessView.Req().apply {
                    businessType = "wxpayScoreEnable"
                    query = "apply_permissions_token=${order.token}"
                }

                // Registering before sendReq lets the result broadcast, routed through
                // signCallbackManager, find this callback.
                val callback = WeChatSignCallback(req)
                signCallbackManager.register(callback)
                val api: IWXAPI = createWxApi(activity)
                api.sendReq(req)

                return callback.resultObservable
            }
        } else if (order.errorCode.isNullOrBlank()) {
            // Fields are copied from the server-signed order, and appId is PayConstants.channel,
            // the same id createWxApi registers.
            val req = PayReq()
            req.appId = PayConstants.channel
            req.partnerId = order.partnerId
            req.prepayId = order.prePayId
            req.nonceStr = order.nonceStr
            req.timeStamp = order.timestamp
            req.packageValue = order.packageValue
            req.sign = order.signResult

            // Registered before sending so that WeChatPayCallbackManager already holds the
            // callback when the SDK result arrives.
            val callback = WeChatPayCallback(request, req)
            WeChatPayCallbackManager.register(callback)

            val api: IWXAPI = createWxApi(activity)
            api.sendReq(req)

            return callback.resultObservable
        }

        // 预创建订单失败
        return Observable.just(PayFailure(
                PayStage.CREATE_TOKEN,
                order.errorCode.let { if (it.isNullOrBlank()) "-302" else it!! },
                "errCode:${order.errorCode},errMsg:${order.msg}",
                order.msg.let { if (it.isNullOrBlank()) getString3(R.string.redpay_order_request_fail) else it!! }
        ))
    }

    /**
     * This is the same condition under which doPay returns PaySuccess without calling WeChat.
     */
    override fun checkOrder(request: PayRequest, order: WeChatPayOrderBean): Boolean {
        // only a 微信支付分 order without jump and without error counts
        return request.methodType.isWeiXinXyHf() && order.needJump != true && order.errorCode.isNullOrBlank()
    }

    /**
     * Builds a new API instance on each call, with the signature check turned off, and registers
     * the app id on it before returning it.
     */
    fun createWxApi(context: Context): IWXAPI {
        val iwxapi = WXAPIFactory.createWXAPI(context, PayConstants.channel, false)
        iwxapi.registerApp(PayConstants.channel)
        return iwxapi
    }
}
