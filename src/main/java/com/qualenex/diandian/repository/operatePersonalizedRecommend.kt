/*
 * Sends a permissionOperate request with key PERSONALIZED_SWITCH, using the same endpoint as the
 * other toggles.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.PermissionOperateReqBean
import com.qualenex.diandian.service.ChatService

suspend fun operatePersonalizedRecommend(enable: Boolean): ApiResponse<Any> {
    val rebekaApi = RebekaApi.getRebekaApi(ChatService::class.java)
    // It uses the same 1 or 0 operateAction mapping as the other toggles, and only the key
    // differs.
    val bean = PermissionOperateReqBean(
        key = "PERSONALIZED_SWITCH",
        operateAction = if (enable) 1 else 0,
    )
    return rebekaApi.permissionOperate(bean)
}
