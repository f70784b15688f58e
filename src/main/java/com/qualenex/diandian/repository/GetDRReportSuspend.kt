/*
 * Wraps one suspending getDRReport call on the ChatService from RebekaApi, sending the
 * RequestDRReportBean given at construction.
 */
package com.qualenex.diandian.repository

import com.google.gson.JsonObject
import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.RequestDRReportBean
import com.qualenex.diandian.service.ChatService

class GetDRReportSuspend(private val bean:RequestDRReportBean) {

    /**
     * The body is a raw Gson JsonObject, so reading its fields is left to the caller.
     */
    suspend fun invoke(): ApiResponse<JsonObject> {
        val rebekaApi = RebekaApi.getRebekaApi(ChatService::class.java)
        return rebekaApi.getDRReport(bean)

    }
}
