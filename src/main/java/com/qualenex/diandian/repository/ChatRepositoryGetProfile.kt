/*
 * Loads the profile from ChatService.getProfile and returns the ApiResponse that wraps the
 * ProfileBean, without changes.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.ProfileBean
import com.qualenex.diandian.service.ChatService

suspend fun getProfile(): ApiResponse<ProfileBean> {
    return RebekaApi.getRebekaApi(ChatService::class.java).getProfile()
}
