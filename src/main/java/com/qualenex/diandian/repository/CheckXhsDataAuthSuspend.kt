/*
 * Wraps one suspending checkXhsDataAuth call, which takes no arguments, on the ChatService from
 * RebekaApi, and returns its ApiResponse of UserConfigBean unchanged.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.UserConfigBean
import com.qualenex.diandian.service.ChatService

class CheckXhsDataAuthSuspend() {

    suspend fun invoke(): ApiResponse<UserConfigBean> {
        val rebekaApi = RebekaApi.getRebekaApi(ChatService::class.java)
        return rebekaApi.checkXhsDataAuth()

    }
}
