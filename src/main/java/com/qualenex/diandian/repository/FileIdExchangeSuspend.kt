/*
 * Wraps one suspending fileIdExchange call on the ChatService from RebekaApi, sending the
 * RequestFileIdExchangeBean given at construction.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.RealFillIdBean
import com.qualenex.diandian.bean.RequestFileIdExchangeBean
import com.qualenex.diandian.service.ChatService

class FileIdExchangeSuspend(private val bean: RequestFileIdExchangeBean) {

    /**
     * The result maps String keys to RealFillIdBean values and is returned without any lookup or
     * check here.
     */
    suspend fun invoke(): ApiResponse<Map<String, RealFillIdBean>> {
        val rebekaApi = RebekaApi.getRebekaApi(ChatService::class.java)
        return rebekaApi.fileIdExchange(bean)

    }
}
