/*
 * Wraps one suspending checkShareToken call on the ChatService that RebekaApi supplies, sending
 * the request bean given at construction.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.CheckShareTokenReqBean
import com.qualenex.diandian.service.ChatService

class CheckShareTokenSuspend(private val bean:CheckShareTokenReqBean) {

    /**
     * Calls getRebekaApi on every invoke, and the ApiResponse body is typed only as Any.
     */
    suspend fun invoke(): ApiResponse<Any> {
        val rebekaApi = RebekaApi.getRebekaApi(ChatService::class.java)
        return rebekaApi.checkShareToken(bean)

    }
}
