/*
 * Suspending pass-through that sends a ModifyProfileBean to ChatService.updateProfile and returns
 * the resulting ProfileBean in ApiResponse.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.ModifyProfileBean
import com.qualenex.diandian.bean.ProfileBean
import com.qualenex.diandian.service.ChatService

suspend fun updateProfile(bean: ModifyProfileBean): ApiResponse<ProfileBean> {
    // A client is obtained through RebekaApi on each call, with no local caching.
    val rebekaApi = RebekaApi.getRebekaApi(ChatService::class.java)
    return rebekaApi.updateProfile(bean)
}
