/*
 * Starts WeChat and AliPay payments for an order: each path checks the order id, has orderPay
 * create the order on the pay service, and then hands the returned data to the WeChat or AliPay
 * SDK. Outcomes go out through several channels: the caller's callback, a user message and
 * tracking dots through PayFuncPlugin.handler, and, for order-level failures, an error map through
 * PayFuncPlugin.callback. For AliPay, createAliPayOrder runs the checks and the request.
 * handleOrderResponse then chooses between a finished password-free charge, an SDK launch through
 * startAliPay, or a failure, and handleOrderError covers failed requests. Network results are
 * observed on the main thread, so callbacks and messages run there.
 */
package com.lorvodex.xhs.pay.lib

import android.app.Activity
import android.os.SystemClock
import android.text.TextUtils
import androidx.annotation.UiThread
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.ScopeProvider
import com.lorvodex.skynet.utils.ServerError
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.ChannelUtils
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.pay.lib.callback.OrderPayCallback
import com.lorvodex.xhs.pay.lib.conts.PayConstants
import com.lorvodex.xhs.pay.lib.entities.AliPayResult
import com.lorvodex.xhs.pay.lib.entities.OrderPayResponse
import com.lorvodex.xhs.pay.lib.entities.PayEvent
import com.lorvodex.xhs.pay.lib.entities.PayType
import com.lorvodex.xhs.pay.lib.model.PayModel
import com.lorvodex.xhs.pay.lib.net.OrderInfo
import com.lorvodex.xhs.pay.lib.net.PayApiHelper
import com.lorvodex.xhs.pay.lib.utils.PayUtils
import com.lorvodex.xhs.pay.lib.utils.RetryWithDelay
import com.lorvodex.xhs.pay.lib.utils.toPayReq
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException
import retrofit2.HttpException

/**
 * Keeps no state of its own; the shared pieces it reads are PayFuncPlugin.handler,
 * PayFuncPlugin.callback and PaymentManager.config.payOrderUrl, any of which may be null or set
 * elsewhere.
 */
object PaymentMethodsFun {
  /**
   * Returns true after reporting the failure when the order id is null or empty, so the caller
   * stops there; otherwise it returns false and reports nothing. orderUnionCallBack is not called
   * in the failure case, so the caller learns of it only through the message, the dot and the
   * error map.
   */
  private fun handleInvalidOid(
      aliPayModel: PayModel.AliPayModel,
      errorTrackInfo: HashMap<String, String>,
      paymentType: Int): Boolean {
    if (aliPayModel.orderId != null && !TextUtils.isEmpty(aliPayModel.orderId)) {
      return false
    }
    val errorMsg =
        aliPayModel.context.getString(R.string.redpay_invalid_order)
    PayFuncPlugin.handler?.let { it.onMessage(errorMsg) }
    PayFuncPlugin.handler?.let {
      it.onDot(
          PayType.AliPay, PayEvent.PayFail, "InvalidOid", null, errorTrackInfo)
    }
    val errorParams = mapOf(
        "description" to "oid无效",
        "api" to "None",
        "oid" to "None",
        "order_channel" to aliPayModel.businessType,
        "payment_type" to paymentType.toString(),
        "biz_data" to aliPayModel.bizData,
        "clientsource" to "APP")
    // The error map says "None" for api and oid because no request was sent.
    PayFuncPlugin.callback?.invoke(errorParams)
    return true
  }

  /**
   * Handles a failed AliPay order request once orderPay has delivered an error. HTTP failures pass
   * their status code to onError. Any other throwable reports "UnknownException" with code "-1",
   * even when the message shown to the user came from the server.
   */
  private fun handleOrderError(
      t: Throwable, aliPayModel: PayModel.AliPayModel, errorTrackInfo: HashMap<String, String>) {
    XHSLog.errorThrowable(BusinessType.COMMON_LOG, "PaymentManager", t)
    var errorMessage = ""
    when (t) {
      is HttpException -> {
        errorMessage =
            aliPayModel.context.getString(R.string.redpay_order_request_exception)
        PayFuncPlugin.handler?.let { it.onMessage(errorMessage) }
        XHSLog.infoAppLog(
            "PayModel", "支付宝支付-创建订单-接口error：${t.code()}")
        aliPayModel.orderUnionCallBack?.onError(
            "HttpException code:${t.code()}", "${t.code()}", errorMessage)
        // The dot reason joins the request host and the status, e.g. a 502 gives "<host>.502", or
        // just ".502" when the raw response carries no request URL.
        val requestUrl = (t.response())?.raw()?.request()?.url()?.host() ?: ""
        PayFuncPlugin.handler?.let {
          it.onDot(
              PayType.AliPay,
              PayEvent.PayFail,
              requestUrl + "." + t.code(),
              null,
              errorTrackInfo)
        }
      }
      else -> {
        // A server error with a message shows that message, anything else the generic text
        errorMessage =
            if (t is ServerError && !t.message.isNullOrEmpty()) t.message
                ?: "" else aliPayModel.context.getString(
              R.string.redpay_order_request_exception)
        PayFuncPlugin.handler?.let { it.onMessage(errorMessage) }
        XHSLog.infoAppLogWithThrowable(
            "PayModel", "支付宝支付-创建订单-UnknownException", t)
        aliPayModel.orderUnionCallBack?.onError(
            "UnknownException", "-1", "UnknownException")
        PayFuncPlugin.handler?.let {
          // The reason is the throwable's class name, e.g. "SocketTimeoutException", so failures
          // can be told apart without the message.
          it.onDot(
              PayType.AliPay,
              PayEvent.PayFail,
              t::class.java.simpleName ?: "OrderFailUnknown",
              null,
              errorTrackInfo)
        }
      }
    }
  }

  /**
   * Decides what a created AliPay order means. A blank errorCode (null, "" or only spaces) counts
   * as no error. time is the uptime taken just before the request, so the reported cost covers the
   * whole round trip, including any retries made inside orderPay.
   */
  private fun handleOrderResponse(
      time: Long,
      orderPayResponse: OrderPayResponse,
      aliPayModel: PayModel.AliPayModel,
      errorTrackInfo: HashMap<String, String>,
      paymentType: Int
  ) {
    XHSLog.infoAppLog("PayModel", "支付宝支付-创建订单-成功")
    PayFuncPlugin.handler?.let {
      it.onApiTimeCost("PayApi", PaymentManager.config.payOrderUrl, SystemClock.uptimeMillis() - time)
    }
    val url = orderPayResponse.payUrl
    val errorMsg =
        aliPayModel.context.getString(R.string.redpay_order_request_fail)
    // A password-free payment (type 7) may be charged by the server alone. With no error and
    // needJump false, success is reported at once, and the SDK is never opened, so onAliPaySuccess
    // gets an empty result. With needJump true, the response falls through to the URL check below
    // like a regular payment.
    if (orderPayResponse.errorCode.isNullOrBlank() && paymentType == 7 &&
        !orderPayResponse.needJump) {
      XHSLog.infoAppLog("PayModel", "支付宝支付-创建订单-免密扣款成功")
      aliPayModel.orderUnionCallBack?.onSuccess()
      aliPayModel.orderUnionCallBack?.onAliPaySuccess("")
      val successMsg =
          aliPayModel.context.getString(R.string.redpay_success)
      PayFuncPlugin.handler?.let { it.onMessage(successMsg) }
      PayFuncPlugin.handler?.let {
        it.onDot(
            PayType.AliPay, PayEvent.PaySuccess, null, null, errorTrackInfo)
      }
      return
    }
    when {
      (orderPayResponse.errorCode.isNullOrBlank() && !url.isNullOrBlank()) -> {
        XHSLog.infoAppLog("PayModel", "支付宝支付-订单创建成功-跳转支付宝支付")
        // payUrl must be stored before startAliPay, which reads it from the model right away.
        // onSuccess here means only that the SDK was launched; the payment outcome arrives later
        // through the onAliPay callbacks.
        aliPayModel.payUrl = url
        startAliPay(aliPayModel)
        aliPayModel.orderUnionCallBack?.onSuccess()
      }
      (orderPayResponse.errorCode.isNullOrBlank() && url.isNullOrBlank()) -> {
        // The order was created but there is nothing to open, so it counts as a failure. errorCode
        // is null or blank here, so the second onError argument renders as "null" or as the blank
        // text.
        XHSLog.infoAppLog("PayModel", "支付宝支付-订单创建成功-没有跳转链接")
        aliPayModel.orderUnionCallBack?.onError(
            "Invalid ParamStr", "${orderPayResponse.errorCode}", orderPayResponse.msg ?: "")
        PayFuncPlugin.handler?.let { it.onMessage(errorMsg) }
        PayFuncPlugin.handler?.let {
          it.onDot(
              PayType.AliPay, PayEvent.PayFail, "NoOrderDataParam", null, errorTrackInfo)
        }
        PayFuncPlugin.callback?.invoke(
            mapOf(
                "description" to "参数param_str无效",
                "api" to PaymentManager.config.payOrderUrl,
                "oid" to "order.${aliPayModel.orderId}",
                "order_channel" to aliPayModel.businessType,
                "payment_type" to paymentType.toString(),
                "biz_data" to aliPayModel.bizData,
                "clientsource" to "APP"))
      }
      else -> {
        // Every non-blank errorCode lands here. The user sees the server msg if there is one,
        // otherwise the generic fail text. The callback always gets the generic text as its third
        // argument, and the server msg, or "Pay Business Error", as its first.
        val sdkMsg = orderPayResponse.msg ?: errorMsg
        aliPayModel.orderUnionCallBack?.onError(
            orderPayResponse.msg
                ?: "Pay Business Error",
            orderPayResponse.errorCode ?: "-1",
            errorMsg)
        PayFuncPlugin.handler?.let { it.onMessage(sdkMsg) }
        PayFuncPlugin.handler?.let {
          it.onDot(
              PayType.AliPay,
              PayEvent.PayFail,
              orderPayResponse.errorCode,
              null,
              errorTrackInfo)
        }
        PayFuncPlugin.callback?.invoke(
            mapOf(
                "description" to
                    "ErrorCode:${orderPayResponse.errorCode},Msg:${orderPayResponse.msg}",
                "api" to PaymentManager.config.payOrderUrl,
                "oid" to "order.${aliPayModel.orderId}",
                "order_channel" to aliPayModel.businessType,
                "payment_type" to paymentType.toString(),
                "biz_data" to aliPayModel.bizData,
                "clientsource" to "APP"))
      }
    }
  }

  /**
   * Blocks AliPay only on the "GooglePlay" channel when the AliPay app is not installed; every
   * other channel passes. Blocking sends only a user message, with no dot, callback or error map.
   */
  private fun shouldBlockAliPay(aliPayModel: PayModel.AliPayModel): Boolean {
    if (ChannelUtils.getChannel(aliPayModel.context) != "GooglePlay") {
      return false
    }
    if (PayUtils.isAlipayInstalled(aliPayModel.context)) {
      return false
    }
    val errorMsg =
        aliPayModel.context.getString(R.string.redpay_not_support_alipay)
    PayFuncPlugin.handler?.let { it.onMessage(errorMsg) }
    return true
  }

  @JvmStatic
  private fun sendWeixinPay(activity: Activity, req: PayReq) {
    // A new WeChat API object is made and registered with PayConstants.channel for every payment,
    // then the request is sent through it.
    val iwxPay = WXAPIFactory.createWXAPI(activity, PayConstants.channel, false)
    iwxPay.registerApp(PayConstants.channel)
    iwxPay.sendReq(req)
  }

  /**
   * Runs the WeChat flow: tracks the start, rejects an empty oid, checks WeChat support, then
   * creates the order with method "weixin" and payment type 2 and passes the response to WeChat.
   * Each failure dot is sent twice, once with the plain "WXPay"/"Fail" names and once with
   * PayType/PayEvent; the start dot is sent once.
   */
  @JvmStatic
  fun startWeixinPay(
      activity: Activity,
      oid: String?,
      orderChannel: String,
      bizData: String,
      orderPayCallback: OrderPayCallback
  ) {
    val errorTrackInfo = hashMapOf(
        "oid" to (oid ?: ""),
        "order_channel" to orderChannel,
        "payment_type" to "2",
        "biz_data" to bizData)

    // Runs before the first dot of this payment, so the pay id is fresh for all of them.
    PayUtils.generatePayId(PayType.WeiXin)

    PayFuncPlugin.handler?.let {
      it.onDot(PayType.WeiXin, PayEvent.PayStart, null, null, errorTrackInfo)
    }

    // A null or empty oid stops here without touching orderPayCallback, so the caller hears of it
    // only through the message, the dots and the error map.
    if (oid.isNullOrEmpty()) {
      val errorMsg = activity.getString(R.string.redpay_invalid_order)
      PayFuncPlugin.handler?.let { it.onMessage(errorMsg) }
      PayFuncPlugin.handler?.let {
        it.onDot("WXPay", "Fail", "InvalidOid", null, errorTrackInfo)
      }
      PayFuncPlugin.handler?.let {
        it.onDot(
            PayType.WeiXin, PayEvent.PayFail, "InvalidOid", null, errorTrackInfo)
      }
      PayFuncPlugin.callback?.invoke(
          mapOf(
              "description" to "oid无效",
              "api" to "None",
              "oid" to "None",
              "order_channel" to orderChannel,
              "payment_type" to "2",
              "biz_data" to bizData,
              "clientsource" to "APP"))
      return
    }

    // When the WeChat pay API is not usable, the message tells a missing WeChat apart from one
    // that is installed but unsupported. Only the message is sent; there are no dots or callbacks.
    if (!PayUtils.isWxPayApiSupportedForActivity(activity)) {
      val errorMsg =
          if (PayUtils.isWeChatInstalled(activity)) {
            activity.getString(R.string.redpay_not_support_weixin_pay)
          } else {
            activity.getString(R.string.redpay_no_weixin_pay)
          }
      PayUtils.isWeChatInstalled(activity)
      PayFuncPlugin.handler?.let { it.onMessage(errorMsg) }
      return
    }

    // onCancel is invoked on the caller's callback before the request starts; the AliPay path does
    // the same with orderUnionCallBack.
    orderPayCallback.onCancel()
    val time = SystemClock.uptimeMillis()
    // The success handler reaches the activity only through this weak reference, so the pending
    // request does not keep it alive. If the activity has been collected, the response is dropped
    // with no callback, message or dot.
    val wf = WeakReference<Activity>(activity)
    XHSLog.infoAppLog("PayModel", "微信支付-创建订单")
    orderPay(
        oid,
        "weixin",
        orderChannel,
        2,
        bizData)
        .subscribe(
            { orderPayResponse ->
              val activityInstance = wf.get() ?: return@subscribe
              if (orderPayResponse.errorCode.isNullOrBlank()) {
                XHSLog.infoAppLog("PayModel", "微信支付-创建订单-成功")
                // onSuccess here means the order was created. This method receives no payment
                // outcome after sendWeixinPay.
                orderPayCallback.onSuccess()
                PayFuncPlugin.handler?.let {
                  it.onApiTimeCost(
                      "PayApi", PaymentManager.config.payOrderUrl,
                      SystemClock.uptimeMillis() - time)
                }
                val req = orderPayResponse.toPayReq()
                XHSLog.debugAppLog(
                    "PaymentManager", "send request to weixin:$orderPayResponse")
                sendWeixinPay(activityInstance, req)
              } else {
                XHSLog.infoAppLog("PayModel", "微信支付-创建订单-失败")
                val errorMsg =
                    activityInstance.getString(R.string.redpay_order_request_fail)
                val sdkMsg = orderPayResponse.msg ?: errorMsg
                // The callback gets "-1" rather than the server errorCode; the real code goes only
                // to the dots and the error map.
                orderPayCallback.onError(
                    "Pay Business Error", "-1", errorMsg)
                PayFuncPlugin.handler?.let { it.onMessage(sdkMsg) }
                PayFuncPlugin.handler?.let {
                  it.onDot(
                      "WXPay", "Fail", orderPayResponse.errorCode, null, errorTrackInfo)
                }
                PayFuncPlugin.handler?.let {
                  it.onDot(
                      PayType.WeiXin,
                      PayEvent.PayFail,
                      orderPayResponse.errorCode,
                      null,
                      errorTrackInfo)
                }
                PayFuncPlugin.callback?.invoke(
                    mapOf(
                        "description" to
                            "ErrorCode:${orderPayResponse.errorCode},Msg:${orderPayResponse.msg}",
                        "api" to PaymentManager.config.payOrderUrl,
                        "oid" to "order.$oid",
                        "order_channel" to orderChannel,
                        "payment_type" to "2",
                        "biz_data" to bizData,
                        "clientsource" to "APP"))
              }
            },
            { t ->
              XHSLog.errorAppLogThrowable("AuthManager", t)
              // Follows handleOrderError with WeChat names: HTTP failures pass their status code,
              // and everything else reports "UnknownException"/"-1". Each case adds a
              // "WXPay"/"Fail" dot next to the PayType dot.
              var errorMessage = ""
              when (t) {
                is HttpException -> {
                  errorMessage =
                      activity.getString(R.string.redpay_order_request_exception)
                  PayFuncPlugin.handler?.let { it.onMessage(errorMessage) }
                  XHSLog.infoAppLog(
                      "PayModel", "微信支付-创建订单-接口error：${t.code()}")
                  orderPayCallback.onError(
                      "HttpException code:${t.code()}", "${t.code()}", errorMessage)
                  val requestUrl = (t.response())?.raw()?.request()?.url()?.host()
                      ?: ""
                  PayFuncPlugin.handler?.let {
                    it.onDot("WXPay", "Fail", requestUrl + "." + t.code(), null, errorTrackInfo)
                  }
                  PayFuncPlugin.handler?.let {
                    it.onDot(
                        PayType.WeiXin,
                        PayEvent.PayFail,
                        requestUrl + "." + t.code(),
                        null,
                        errorTrackInfo)
                  }
                }
                else -> {
                  // A server error with a message shows that message, anything else the generic text
                  errorMessage =
                      if (t is ServerError && !t.message.isNullOrEmpty()) t.message ?: ""
                      else activity.getString(R.string.redpay_order_request_exception)
                  PayFuncPlugin.handler?.let { it.onMessage(errorMessage) }
                  orderPayCallback.onError(
                      "UnknownException", "-1", "UnknownException")
                  PayFuncPlugin.handler?.let {
                    it.onDot(
                        "WXPay",
                        "Fail",
                        t::class.java.simpleName ?: "OrderFailUnknown",
                        null,
                        errorTrackInfo)
                  }
                  PayFuncPlugin.handler?.let {
                    it.onDot(
                        PayType.WeiXin,
                        PayEvent.PayFail,
                        t::class.java.simpleName ?: "OrderFailUnknown",
                        null,
                        errorTrackInfo)
                  }
                }
              }
            },
            {})
  }

  /**
   * Opens the AliPay SDK with aliPayModel.payUrl and maps the returned status to callbacks,
   * messages and dots. PayTask.pay blocks until AliPay returns, so it runs on the short IO
   * scheduler and the result is handled on the main thread. With isFromSwan set, the track info is
   * null, so every dot carries null. The UNBOUND scope means the subscription is never disposed
   * early.
   */
  @JvmStatic
  @UiThread
  fun startAliPay(aliPayModel: PayModel.AliPayModel, isFromSwan: Boolean = false) {
    val errorTrackInfo = if (isFromSwan) null
    else {
      hashMapOf(
          "oid" to aliPayModel.orderId,
          "order_channel" to aliPayModel.businessType,
          "payment_type" to "1",
          "biz_data" to aliPayModel.bizData)
    }

    PayUtils.generatePayId(PayType.AliPay)

    PayFuncPlugin.handler?.let { it.onDot(PayType.AliPay, PayEvent.PayStart, null, null, errorTrackInfo) }
    Observable.just(aliPayModel.payUrl)
        .subscribeOn(LightExecutor.createShortIoSchedulerLegacy())
        .map { payUrl -> PayTask(aliPayModel.context).pay(payUrl, true) }
        .map { result -> AliPayResult(result) }
        .observeOn(AndroidSchedulers.mainThread())
        .`as`<ObservableSubscribeProxy<AliPayResult>>(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
        .subscribe(
            { aliPayResult ->
              XHSLog.infoAppLog(
                  "PayModel", "支付宝支付-订单创建成功-跳转支付宝支付-支付宝返回code：${aliPayResult.resultStatus}")
              // The status string picks the branch. "9000" reports success with the raw result.
              // "8000" reports a waiting state through onAliPayCancel and sends only a "Wait" dot,
              // no PayEvent dot. Every other status goes to the error branch.
              when (aliPayResult.resultStatus) {
                "9000" -> {
                    aliPayModel.orderUnionCallBack?.onAliPaySuccess(
                        aliPayResult.result)
                    val errorMsg =
                        aliPayModel.context.getString(R.string.redpay_success)
                    PayFuncPlugin.handler?.let { it.onMessage(errorMsg) }
                    PayFuncPlugin.handler?.let {
                      it.onDot("AliPay", "Success", null, null, errorTrackInfo)
                    }
                    PayFuncPlugin.handler?.let {
                      it.onDot(PayType.AliPay, PayEvent.PaySuccess, null, null, errorTrackInfo)
                    }
                  }
                "8000" -> {
                    aliPayModel.orderUnionCallBack?.onAliPayCancel()
                    val errorMsg =
                        aliPayModel.context.getString(
                            R.string.redpay_waiting_result)
                    PayFuncPlugin.handler?.let { it.onMessage(errorMsg) }
                    PayFuncPlugin.handler?.let {
                      it.onDot("AliPay", "Wait", null, null, errorTrackInfo)
                    }
                  }
                else -> {
                    // Among the error statuses, only "6001" counts as a cancel: it still reaches
                    // onAliPayError but gets Cancel dots instead of Fail dots. For example, "6002"
                    // shows the network-failure text and sends Fail dots carrying the status and
                    // detailMap.
                    val isPayCancel =
                        "6001" == aliPayResult.resultStatus
                    var showMessage: String
                    when (aliPayResult.resultStatus) {
                      "5000" -> {
                          showMessage =
                              aliPayModel.context.getString(
                                  R.string.redpay_ali_pay_repeated)
                          PayFuncPlugin.handler?.let { it.onMessage(showMessage) }
                        }
                        "4000" -> {
                            showMessage =
                                aliPayModel.context.getString(R.string.redpay_ali_pay_fail)
                            PayFuncPlugin.handler?.let { it.onMessage(showMessage) }
                          }
                        "6004" -> {
                            showMessage =
                                aliPayModel.context.getString(
                                    R.string.redpay_ali_pay_unknown_from_server)
                            PayFuncPlugin.handler?.let { it.onMessage(showMessage) }
                          }
                        "6002" -> {
                            showMessage =
                                aliPayModel.context.getString(R.string.redpay_ali_pay_fail_net)
                            PayFuncPlugin.handler?.let { it.onMessage(showMessage) }
                          }
                        "6001" -> {
                            showMessage =
                                aliPayModel.context.getString(R.string.redpay_pay_cancel)
                            PayFuncPlugin.handler?.let { it.onMessage(showMessage) }
                          }
                        else -> {
                            // A status not listed fills the format string with both the status and
                            // the raw result, so the user sees them.
                            showMessage =
                                aliPayModel.context.getString(
                                    R.string.redpay_ali_pay_error_other,
                                    aliPayResult.resultStatus,
                                    aliPayResult.result)
                            PayFuncPlugin.handler?.let { it.onMessage(showMessage) }
                          }
                    }
                    // The status is passed as both the first and the third argument. showMessage
                    // is whatever the inner branch set, which is why every inner branch assigns
                    // it.
                    aliPayModel.orderUnionCallBack?.onAliPayError(aliPayResult.resultStatus,
                            aliPayResult.result,
                            aliPayResult.resultStatus,
                            showMessage)
                    if (isPayCancel) {
                      PayFuncPlugin.handler?.let {
                        it.onDot(
                            "AliPay", "Cancel", aliPayResult.resultStatus,
                            aliPayResult.detailMap, errorTrackInfo)
                      }
                      PayFuncPlugin.handler?.let {
                        it.onDot(PayType.AliPay, PayEvent.PayCancel, null, null, errorTrackInfo)
                      }
                    } else {
                      PayFuncPlugin.handler?.let {
                        it.onDot(
                            "AliPay", "Fail", aliPayResult.resultStatus,
                            aliPayResult.detailMap, errorTrackInfo)
                      }
                      PayFuncPlugin.handler?.let {
                        it.onDot(PayType.AliPay, PayEvent.PayFail, aliPayResult.resultStatus, aliPayResult.detailMap, errorTrackInfo)
                      }
                    }
                  }
              }
            },
            { t ->
              XHSLog.infoAppLogWithThrowable(
                  "PayModel", "支付宝支付-订单创建成功-跳转支付宝支付-支付宝sdk error", t)
              // Reached when PayTask.pay or the AliPayResult parsing throws. The status is empty,
              // and the message appends the throwable's text, giving "… error: null" when it has
              // none.
              val errorMsg =
                  aliPayModel.context.getString(R.string.redpay_ali_pay_fail_other)
              aliPayModel.orderUnionCallBack?.onAliPayError("",
                  t.toString(),
                  t.message
                      ?: "",
                  errorMsg)
              PayFuncPlugin.handler?.let { it.onMessage(errorMsg + " error: " + t.message) }
              PayFuncPlugin.handler?.let {
                it.onDot(
                    "AliPay",
                    "Fail",
                    t::class.java.simpleName ?: "PayFailUnknown",
                    null,
                    errorTrackInfo)
              }
              PayFuncPlugin.handler?.let {
                it.onDot(
                    PayType.AliPay,
                    PayEvent.PayFail,
                    t::class.java.simpleName ?: "PayFailUnknown",
                    null,
                    errorTrackInfo)
              }
              XHSLog.errorThrowable(BusinessType.COMMON_LOG, "PaymentManager", t)
            },
            {})
  }

  /**
   * Entry point for AliPay. The order-id check and the channel check run first, and each returns
   * early after reporting. Only then is onCancel called and the order created with method
   * "alipay_sub_account". The response goes to handleOrderResponse and failures to
   * handleOrderError; time is taken just before the request for the cost report.
   */
  @JvmStatic
  @UiThread
  fun createAliPayOrder(aliPayModel: PayModel.AliPayModel) {
    XHSLog.infoAppLog("PayModel", "支付宝支付-创建订单")
    // 7 is the password-free AliPay payment type, 1 the regular one
    val paymentType =
        if (aliPayModel.payFree) 7
        else 1
    // Unlike the map in startAliPay, a null orderId becomes empty text here.
    val errorTrackInfo =
        hashMapOf(
            "oid" to (aliPayModel.orderId ?: ""),
            "order_channel" to aliPayModel.businessType,
            "payment_type" to paymentType.toString(),
            "biz_data" to aliPayModel.bizData)

    if (handleInvalidOid(aliPayModel, errorTrackInfo, paymentType)) {
      return
    }

    if (shouldBlockAliPay(aliPayModel)) {
      return
    }

    aliPayModel.orderUnionCallBack?.onCancel()
    val time = SystemClock.uptimeMillis()
    orderPay(
        aliPayModel.orderId,
        "alipay_sub_account",
        aliPayModel.businessType,
        paymentType,
        aliPayModel.bizData)
        .subscribe(
            { orderPayResponse ->
              handleOrderResponse(time, orderPayResponse, aliPayModel, errorTrackInfo, paymentType)
            },
            { t ->
              handleOrderError(t, aliPayModel, errorTrackInfo)
            },
            {})
  }

  /**
   * Sends the order to the pay service with the oid prefixed by "order.", e.g. oid "123" becomes
   * "order.123", and a null oid, by string interpolation, becomes "order.null". The predicate
   * given to RetryWithDelay is true only for SocketTimeoutException. Results are observed on the
   * main thread, and UNBOUND means the returned subscription is not tied to any lifecycle.
   */
  @JvmStatic
  private fun orderPay(
      oid: String?,
      method: String,
      orderChannel: String,
      paymentType: Int,
      bizData: String
  ): ObservableSubscribeProxy<OrderPayResponse> {
    return PayApiHelper.payServices
        .orderPay(
            OrderInfo(
                orderId = "order.$oid",
                method = method,
                orderChannel = orderChannel,
                paymentType = paymentType,
                bizData = bizData))
        .retryWhen(
            RetryWithDelay(
                3, 1000) { throwable -> throwable is SocketTimeoutException })
        .observeOn(AndroidSchedulers.mainThread())
        .`as`<ObservableSubscribeProxy<OrderPayResponse>>(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
  }
}
