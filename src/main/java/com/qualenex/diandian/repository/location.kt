/*
 * Requests a LocationBean from ChatService's location endpoint, taking no arguments and returning
 * the ApiResponse as received.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.LocationBean
import com.qualenex.diandian.service.ChatService

suspend fun location(): ApiResponse<LocationBean> {
    val rebekaApi = RebekaApi.getRebekaApi(ChatService::class.java)
    return rebekaApi.location()
}
