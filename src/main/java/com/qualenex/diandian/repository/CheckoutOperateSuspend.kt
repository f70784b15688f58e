/*
 * Wraps one suspending checkoutOperate call on the ChatService from RebekaApi, passing the
 * RequestCheckoutOperateBean held since construction.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.CheckoutOperateResponse
import com.qualenex.diandian.bean.RequestCheckoutOperateBean
import com.qualenex.diandian.service.ChatService

class CheckoutOperateSuspend(private val bean: RequestCheckoutOperateBean) {

    /**
     * Nothing is caught or mapped here, so the ApiResponse of CheckoutOperateResponse comes back
     * exactly as the service returns it.
     */
    suspend fun invoke(): ApiResponse<CheckoutOperateResponse> {
        val rebekaApi = RebekaApi.getRebekaApi(ChatService::class.java)
        return rebekaApi.checkoutOperate(bean)

    }
}
