/*
 * Sends a permissionOperate request with key DOTS_CHAT_MEMORY, using the same endpoint as the
 * other toggles.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.PermissionOperateReqBean
import com.qualenex.diandian.service.ChatService

suspend fun operateMemoryPermission(enable: Boolean): ApiResponse<Any> {
    val rebekaApi = RebekaApi.getRebekaApi(ChatService::class.java)
    // The Boolean maps to operateAction 1 when true and 0 when false, so disabling sends 0.
    val bean = PermissionOperateReqBean(
        key = "DOTS_CHAT_MEMORY",
        operateAction = if (enable) 1 else 0,
    )
    return rebekaApi.permissionOperate(bean)
}
