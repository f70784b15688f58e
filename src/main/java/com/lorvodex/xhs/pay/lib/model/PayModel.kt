/*
 * Starts Alipay and WeChat payments and reports their outcomes to a PayListener and to
 * PayFuncPlugin.handler as toasts, tracking dots and pay-channel events. For Alipay, a union
 * callback is put on the AliPayModel before PaymentMethodsFun creates the order, and that callback
 * maps order and SDK results onto the model's listener. WeChat refuses to start while Google IAP
 * is in use; otherwise it starts the order and registers a response callback with
 * WeChatPayCallbackManager. The companion also keeps a forwarded broadcast receiver and a shared
 * list of supported payment names.
 */
package com.lorvodex.xhs.pay.lib.model

import android.app.Activity
import android.content.BroadcastReceiver
import com.tencent.mm.opensdk.modelpay.PayResp
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.pay.lib.PayFuncPlugin
import com.lorvodex.xhs.pay.lib.PaymentMethodsFun
import com.lorvodex.xhs.pay.lib.R
import com.lorvodex.xhs.pay.lib.callback.OrderPayCallback
import com.lorvodex.xhs.pay.lib.callback.OrderPayUnionAliPayCallback
import com.lorvodex.xhs.pay.lib.entities.PayEvent
import com.lorvodex.xhs.pay.lib.entities.PayType
import com.lorvodex.xhs.pay.lib.method.google.GoogleIAPClient
import com.lorvodex.xhs.pay.lib.method.wx.inter.WeChatPayCallbackManager
import java.lang.ref.WeakReference

class PayModel {


    companion object {
        /**
         * Read by PayModelReceiverForwarder, which passes each broadcast it gets to whatever
         * receiver is stored here. While this is null, those broadcasts are ignored.
         */
        internal var receiver: BroadcastReceiver? = null

        /**
         * The most recently registered WeChat response callback. Only this one handles a response.
         */
        private var activeWeChatCallback: WeChatPayCallbackManager.WeChatPayCallback? = null


        /**
         * Created empty on first access and shared by all PayModel instances.
         */
        internal val supportedPaymentList by lazy {
            arrayListOf<String>()
        }
    }

    /**
     * The callback is set on the model before createAliPayOrder receives it, so the model carries
     * its own result handling into the order request.
     */
    fun payWithAliPay(aliPayModel: AliPayModel) {
        aliPayModel.apply {
            XHSLog.debugAppLog("PayModel", "支付宝支付")
            orderUnionCallBack = createOrderPayUnionAliPayCallback(this)
            PaymentMethodsFun.createAliPayOrder(this)
        }
    }

    /**
     * Results come in two stages: the OrderPayCallback covers creating the order, and the
     * registered WeChat callback covers what the SDK returns afterwards.
     */
    fun payWithWeChat(context: Activity, orderId: String, businessType: String, bizData: String, payListener: PayListener?) {
        XHSLog.debugAppLog("PayModel", "微信支付")

        // With Google IAP active, the user gets a toast and the listener gets an error with code
        // "-10", and nothing is started or registered.
        if (GoogleIAPClient.isUsingGoogleIab()) {
            XHSLog.errorAppLog("PayModel", "GoogleIAP is using, cannot use wechatPay")
            val toast = context.getString(R.string.redpay_wx_pay_nonsupport)
            PayFuncPlugin.handler?.onMessage(toast)
            payListener?.onError(orderId, businessType, toast, "-10", toast, null)
            return
        }

        PaymentMethodsFun.startWeixinPay(context, orderId, businessType, bizData, object : OrderPayCallback {
            override fun onSuccess() {
                payListener?.onStart()
            }

            override fun onError(errorReason: String, errorCode: String, errorMessage: String) {
                val error = "orderId cannot get order info => $errorReason"
                // On an order error the listener gets onError and then onStart, while a cancelled
                // order gets only onFinish.
                payListener?.onError(orderId, businessType, error, errorCode, error, null)
                payListener?.onStart()
            }

            override fun onCancel() {
                payListener?.onFinish()
            }
        })

        // 微信支付完成的回调事件
        val weak = WeakReference<Activity>(context)
        // The Activity is held only weakly, so a registered callback does not keep it reachable.
        WeChatPayCallbackManager.register(object : WeChatPayCallbackManager.WeChatPayCallback {
            init {
                // Each new callback takes the slot as soon as it is built, so starting a second
                // WeChat payment before the first answers makes the first callback drop its
                // response.
                activeWeChatCallback = this
            }

            override fun onResp(resp: PayResp) {
                // Clearing the slot means this callback handles at most one response; any repeat
                // delivery returns at the identity check.
                if (activeWeChatCallback !== this) return
                activeWeChatCallback = null
                // If the Activity is gone, no toast, tracking or listener call happens, and the
                // slot is already cleared.
                val activity = weak.get() ?: return
                handleWeChatResponse(resp, orderId, businessType, bizData, activity)
                // Only errCode 0 counts as success. Every other code, including cancel, reaches
                // onError with the code as text; for example, -2 gives errorCode "-2".
                if (resp.errCode == 0) {
                    XHSLog.infoAppLog("PayModel", "微信支付-订单创建成功-跳转微信支付-微信sdk支付成功")
                    if (payListener != null) {
                        payListener.onSuccess(orderId, businessType)
                    }
                    PayFuncPlugin.handler?.onPayChannel("PayChannel", businessType)
                } else {
                    XHSLog.infoAppLog("PayModel", "微信支付-订单创建成功-跳转微信支付-微信sdk" + "  errCode:" + resp.errCode + ",errMsg:" + resp.errStr)
                    // For errCode -1 and a null errStr, this yields "fail errCode:-1,errMsg:null".
                    val errorPrompt = """fail errCode:${resp.errCode},errMsg:${resp.errStr}"""
                    payListener?.onError(orderId, businessType, errorPrompt, resp.errCode.toString(), errorPrompt, null)
                }
            }
        })
    }

    /**
     * 处理微信返回的支付结果.
     */
    private fun handleWeChatResponse(resp: PayResp, orderId: String, businessType: String, bizData: String, activity: Activity) {
        // This tracking map is shared by every branch, and payment_type is always "2" here.
        val trackMap = hashMapOf(
                "oid" to orderId,
                "order_channel" to businessType,
                "payment_type" to "2",
                "biz_data" to bizData
        )
        // Each branch shows a localized toast and sends two dots with the same reason tag: a
        // string-named WXPay dot and a typed PayType.WeiXin dot. Only 0 uses PaySuccess and only
        // -2 uses PayCancel.
        when (resp.errCode) {
            0 -> //成功
            {
                PayFuncPlugin.handler?.onMessage(activity.getString(R.string.redpay_success))
                PayFuncPlugin.handler?.onDot("WXPay", "Success", null, null, trackMap)
                PayFuncPlugin.handler?.onDot(PayType.WeiXin, PayEvent.PaySuccess, null, null, trackMap)
            }
            -1 -> //错误
            {
                val toast = activity.getString(R.string.redpay_wx_pay_comm)
                PayFuncPlugin.handler?.onMessage(toast)
                PayFuncPlugin.handler?.onDot("WXPay", "Fail", "WXPay_COMM", null, trackMap)
                PayFuncPlugin.handler?.onDot(PayType.WeiXin, PayEvent.PayFail, "WXPay_COMM", null, trackMap)
            }
            -2 -> //用户取消
            {
                PayFuncPlugin.handler?.onMessage(activity.getString(R.string.redpay_pay_cancel))
                PayFuncPlugin.handler?.onDot("WXPay", "Cancel", "WXPay_USER_CANCEL", null, trackMap)
                PayFuncPlugin.handler?.onDot(PayType.WeiXin, PayEvent.PayCancel, "WXPay_USER_CANCEL", null, trackMap)
            }
            -3 -> //发送失败
            {
                val toast = activity.getString(R.string.redpay_wx_pay_send_failed)
                PayFuncPlugin.handler?.onMessage(toast)
                PayFuncPlugin.handler?.onDot("WXPay", "Fail", "WXPay_SEND_FAILED", null, trackMap)
                PayFuncPlugin.handler?.onDot(PayType.WeiXin, PayEvent.PayFail, "WXPay_SEND_FAILED", null, trackMap)
            }
            -4 -> //授权失败
            {
                val toast = activity.getString(R.string.redpay_wx_verify_error)
                PayFuncPlugin.handler?.onMessage(toast)
                PayFuncPlugin.handler?.onDot("WXPay", "Fail", "WXPay_AUTH_DENIED", null, trackMap)
                PayFuncPlugin.handler?.onDot(PayType.WeiXin, PayEvent.PayFail, "WXPay_AUTH_DENIED", null, trackMap)
            }
            -5 -> //不支持
            {
                val toast = activity.getString(R.string.redpay_wx_pay_nonsupport)
                PayFuncPlugin.handler?.onMessage(toast)
                PayFuncPlugin.handler?.onDot("WXPay", "Fail", "WXPay_UNSUPPORT", null, trackMap)
                PayFuncPlugin.handler?.onDot(PayType.WeiXin, PayEvent.PayFail, "WXPay_UNSUPPORT", null, trackMap)
            }
            -6 -> {
                //封禁设备
                val toast = activity.getString(R.string.redpay_wx_pay_ban)
                PayFuncPlugin.handler?.onMessage(toast)
                PayFuncPlugin.handler?.onDot("WXPay", "Fail", "WXPay_BAN", null, trackMap)
                PayFuncPlugin.handler?.onDot(PayType.WeiXin, PayEvent.PayFail, "WXPay_BAN", null, trackMap)
            }
            else -> {
                //未知错误
                val toast = activity.getString(R.string.redpay_wx_pay_unknown_error)
                // Unknown codes add the raw number to both the toast and the reason; for example,
                // -7 gives "WXPay_UNKNOWN:-7".
                PayFuncPlugin.handler?.onMessage("$toast code:${resp.errCode}")
                PayFuncPlugin.handler?.onDot("WXPay", "Fail", "WXPay_UNKNOWN:${resp.errCode}", null, trackMap)
                PayFuncPlugin.handler?.onDot(PayType.WeiXin, PayEvent.PayFail, "WXPay_UNKNOWN:${resp.errCode}", null, trackMap)
            }
        }
    }


    /**
     * Maps order-stage and Alipay SDK results onto the model's listener. Unlike the WeChat path,
     * onError passes the incoming errorMessage through rather than the built text.
     */
    private fun createOrderPayUnionAliPayCallback(model: AliPayModel) = object : OrderPayUnionAliPayCallback {
        override fun onSuccess() {
            model.payListener?.onStart()
        }

        override fun onError(errorReason: String, errorCode: String, errorMessage: String) {
            val error = "orderId cannot get order info => $errorReason"
            model.payListener?.onError(model.orderId, model.businessType, error, errorCode, errorMessage, null)
            model.payListener?.onStart()
        }

        override fun onCancel() {
            model.payListener?.onFinish()
        }

        // Only the SDK success reports onSuccess and the pay channel; order-stage success only
        // signals onStart.
        override fun onAliPaySuccess(resultJson: String) {
            model.payListener?.onSuccess(model.orderId, model.businessType)
            PayFuncPlugin.handler?.onPayChannel("PayChannel", model.businessType)
        }

        override fun onAliPayError(resultStatus: String, errorReason: String, errorCode: String, errorMessage: String) {
            model.payListener?.onError(model.orderId, model.businessType, errorReason, errorCode, errorMessage, null)
        }

        override fun onAliPayCancel() {

        }
    }


    /**
     * Describes one Alipay request. payUrl and orderUnionCallBack are mutable so they can be
     * filled after construction, and payWithAliPay overwrites orderUnionCallBack.
     */
    data class AliPayModel(
            val context: Activity,
            val orderId: String,
            val businessType: String,
            val bizData: String,
            val payListener: PayListener?,
            val payFree: Boolean = false,
            var payUrl: String = "",
            var orderUnionCallBack: OrderPayUnionAliPayCallback? = null
    )

}
