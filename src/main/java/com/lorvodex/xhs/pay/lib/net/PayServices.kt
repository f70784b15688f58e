/*
 * Declares the Retrofit endpoints of the payment flow. These cover in-app purchase receipt
 * notifications, creation of a payment order for each pay channel, and apply or deregister calls
 * for a merchant's contract on a channel. PayApiHelper supplies the instance, asking Skynet for
 * this interface on the client named in PaymentManager.config. Every order call posts the same
 * OrderInfo body and differs only in how the reply is typed and wrapped.
 */
package com.lorvodex.xhs.pay.lib.net

import com.lorvodex.skynet.call.XYCall
import com.lorvodex.skynet.gateway.edith.BaseResponse
import com.lorvodex.xhs.pay.lib.PaymentManager
import com.lorvodex.xhs.pay.lib.entities.AliPayOrderBean
import com.lorvodex.xhs.pay.lib.entities.CardPayOrderBean
import com.lorvodex.xhs.pay.lib.entities.MerchantOpeRequest
import com.lorvodex.xhs.pay.lib.entities.MerchantOpeResult
import com.lorvodex.xhs.pay.lib.entities.NotifyIapResponse
import com.lorvodex.xhs.pay.lib.entities.OrderPayResponse
import com.lorvodex.xhs.pay.lib.entities.UnionPayOrderBean
import com.lorvodex.xhs.pay.lib.entities.WeChatPayOrderBean

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

internal interface PayServices {

    companion object {

    }

    /**
     *  notify order status update
     */
    @FormUrlEncoded
    @POST("/api/store/ts/notify/iap")
    fun notifyIap(
            @Field("order_id") orderId: String,
            @Field("order_channel") orderChannel: String,
            @Field("receipt_data") receiptData: String,
            @Field("product_id") productId: String,
            @Field("payment_type") paymentType: Int
    ): Observable<NotifyIapResponse>


    /**
     *  notify order status update
     */
    @FormUrlEncoded
    @POST("/payment/iap/google/pay")
    fun notifyIapV2(
            @Field("order_id") orderId: String,
            @Field("order_channel") orderChannel: String,
            @Field("receipt_data") receiptData: String,
            @Field("product_id") productId: String,
            @Field("payment_type") paymentType: Int
    ): Observable<NotifyIapResponse>

    /** 创建支付订单 */
    @POST
    fun orderPay(@Body content: OrderInfo, @Url url: String = PaymentManager.config.payOrderUrl): Observable<OrderPayResponse>

    /**
     * The url default is a Kotlin default argument, so it reads PaymentManager.config.payOrderUrl
     * at each call and a config change applies to the next request. The reply is typed as a WeChat
     * order bean inside the gateway BaseResponse and comes back as an XYCall rather than an
     * Observable.
     */
    @POST
    fun requestWeChatPayOrderInfo(@Body content: OrderInfo, @Url url: String = PaymentManager.config.payOrderUrl): XYCall<BaseResponse<WeChatPayOrderBean>, WeChatPayOrderBean>

    /**
     * This is the same request as the WeChat one, with the reply typed as an AliPay order bean.
     */
    @POST
    fun requestAliPayOrderInfo(@Body content: OrderInfo, @Url url: String = PaymentManager.config.payOrderUrl): XYCall<BaseResponse<AliPayOrderBean>, AliPayOrderBean>

    /**
     * This is the same request, with the reply typed as a bank card order bean for overseas card
     * payment.
     */
    @POST
    fun requestOverseaBankCardPayOrderInfo(@Body content: OrderInfo, @Url url: String = PaymentManager.config.payOrderUrl): XYCall<BaseResponse<CardPayOrderBean>, CardPayOrderBean>

    /**
     * This is the same request, with the reply typed as a UnionPay order bean.
     */
    @POST
    fun requestUnionPayOrderInfo(@Body content: OrderInfo, @Url url: String = PaymentManager.config.payOrderUrl): XYCall<BaseResponse<UnionPayOrderBean>, UnionPayOrderBean>

    //--------------------- merchant -----------------------

    /**
    * 挂靠商户签约渠道申请接口
    */
    @POST(value = "/payment/register/{bizType}/apply")
    fun signContract(@Path("bizType") channelBizType: String,
                     @Body request: MerchantOpeRequest): Observable<MerchantOpeResult>


    /**
     * 挂靠商户签约渠道解绑接口
     */
    @POST(value = "/payment/register/{bizType}/deregister")
    fun unSignContract(@Path("bizType") channelBizType: String,
                       @Body request: MerchantOpeRequest): Observable<MerchantOpeResult>

}
