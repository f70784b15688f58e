/*
 * Runs one payment attempt as an Rx chain. The chain validates the request, checks that the method
 * is supported, shows loading, creates the order, pre-checks it, and then hands the order to the
 * subclass's payment call. Subclasses supply requestOrderInfo and doPay and may override
 * checkUpSupport and checkOrder, and startPay calls them in that fixed order. Checks that fail
 * before the network call return a single PayFailure event. parseToObservable turns a gateway
 * XYCall into the plain order stream.
 */
package com.lorvodex.xhs.pay.lib.method

import android.app.Activity
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.call.XYCall
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.gateway.edith.BaseResponse
import com.lorvodex.skynet.utils.ServerError
import com.lorvodex.xhs.pay.lib.PayFailure
import com.lorvodex.xhs.pay.lib.PayRequest
import com.lorvodex.xhs.pay.lib.PaySdkEvent
import com.lorvodex.xhs.pay.lib.PayStage
import com.lorvodex.xhs.pay.lib.R
import com.lorvodex.xhs.pay.lib.entities.IPayOrderBean
import com.lorvodex.xhs.pay.lib.utils.OrderState
import com.lorvodex.xhs.pay.lib.utils.getString3
import com.lorvodex.xhs.pay.lib.utils.logInfo
import com.lorvodex.xhs.pay.lib.utils.mapToOrderState
import com.lorvodex.xhs.pay.lib.utils.onErrorToEvent
import com.lorvodex.xhs.pay.lib.utils.withPayLogging
import io.reactivex.Observable
import retrofit2.HttpException

/**
 * T is the order bean type that requestOrderInfo produces and that checkOrder and doPay then
 * receive.
 */
internal abstract class BasePayMethod<T : IPayOrderBean> {
    /**
     * 创建交易，获取orderInfo
     */
    abstract fun requestOrderInfo(request: PayRequest): Observable<T>

    /**
     * Called only once an order with data exists, and the events it emits become the result of
     * startPay.
     */
    abstract fun doPay(activity: Activity, request: PayRequest, order: T): Observable<out PaySdkEvent>

    /**
     * 检查支付手段是否支持，不支持时返回提示状态
     */
    open fun checkUpSupport(activity: Activity, request: PayRequest): PayMethodUpSupportState?  = null

    /**
     * 检查订单是否成功
     */
    open fun checkOrder(request: PayRequest,orderBean: T): Boolean = false



    /**
     * Both early exits return before showLoading, so no dialog is opened for an invalid or
     * unsupported request.
     */
    fun startPay(activity: Activity, holder: RequestHolder): Observable<PaySdkEvent> {
        // 检测订单是否能够支付
        if (!holder.request.isValid()) {
            return Observable.just(
                PayFailure(
                    stage = PayStage.BIZ_ORDER_CHECK,
                    errCode = "-300",
                    errMessage = "biz order illegal",
                    toast = R.string.redpay_invalid_order.getString3(),
                )
            )
        }

        // A non-null state means unsupported, and its message is used as the toast.
        checkUpSupport(activity, holder.request)?.let { unSupportState ->
            return Observable.just(
                PayFailure(
                    stage = PayStage.SUPPORT_CHECK,
                    errCode = "-301",
                    errMessage = "pay app un support",
                    toast = unSupportState.unSupportMsg,
                )
            )
        }

        // The dialog created here is what updateLoading later updates or dismisses.
        holder.showLoading()

        return requestOrderInfo(holder.request)
            .withPayLogging(
                request = holder.request,
            )
            .mapToOrderState()
            .flatMap { state ->
                // 自己预检一次
                val flag = if (state.hasData()) checkOrder(holder.request, state.data!!) else false
                // The flag is false whenever the state has no data, so a failed creation is logged
                // as preCheck:false.
                holder.request.logInfo("preCheck:$flag")

                // Waits for the dialog update and then re-emits the same state, so doPay starts
                // only after the loading UI has reacted.
                holder.updateLoading(flag).map { state }

            }
            .flatMap { state ->
                if (state.isDataNull()) {
                    // No data means order creation failed, so the state's error code, message and
                    // toast are reported under CREATE_TOKEN and doPay is not called.
                    return@flatMap Observable.just(
                        PayFailure(
                            stage = PayStage.CREATE_TOKEN,
                            errCode = state.errCode,
                            errMessage = state.errMsg,
                            toast = state.errToast,
                        )
                    )
                }
                // The data is non-null here because the null case has already returned above.
                doPay(activity, holder.request, state.data!!)
            }
            // 转为统一事件，不让后续做异常处理
            .onErrorToEvent()
    }

    /**
     * Unwraps the gateway envelope. A non-2xx response throws HttpException, and a missing body or
     * data throws NullBodyException. A success flag other than true throws ServerError. Logging,
     * retry and cache are all turned off for this call.
     */
    fun XYCall<BaseResponse<T>, T>.parseToObservable(): Observable<T> {
        return mapToData { response ->
            if (!response.isSuccessful) {
                throw HttpException(response)
            }
            val body = response.body() ?: throw NullBodyException("body is null")
            if (body.success == true) {
                return@mapToData body.data ?: throw NullBodyException("data is null")
            }

            // The code is taken from data.errorCode parsed as an Int, then body.code, then -1. For
            // example, errorCode "abc" with code 500 gives 500.
            throw ServerError(body.data?.errorCode?.toIntOrNull() ?: body.code ?: -1, body.msg, XhsResponse(response.raw()))
        }
            .disableAll()
            .disableLog()
            .disableRetry()
            .disableCache()
            .observe()
    }
}
