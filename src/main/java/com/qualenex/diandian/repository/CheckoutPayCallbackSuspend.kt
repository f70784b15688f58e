/*
 * Wraps one suspending checkoutPayCallback call on the ChatService from RebekaApi, forwarding the
 * RequestCheckoutPayCallbackBean given at construction.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.RequestCheckoutPayCallbackBean
import com.qualenex.diandian.service.ChatService

class CheckoutPayCallbackSuspend(private val bean: RequestCheckoutPayCallbackBean) {

    /**
     * The body type is Any, so callers get no typed payload back.
     */
    suspend fun invoke(): ApiResponse<Any> {
        val rebekaApi = RebekaApi.getRebekaApi(ChatService::class.java)
        return rebekaApi.checkoutPayCallback(bean)

    }
}
