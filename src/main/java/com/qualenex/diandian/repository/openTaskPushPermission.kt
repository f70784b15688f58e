/*
 * Sets task push by sending a PermissionOperateReqBean with key TASK_PUSH to permissionOperate.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.PermissionOperateReqBean
import com.qualenex.diandian.service.ChatService

suspend fun openTaskPushPermission(enable: Boolean): ApiResponse<Any> {
    val rebekaApi = RebekaApi.getRebekaApi(ChatService::class.java)
    // The operateAction is 1 when enable is true and 0 when it is false, as in the other toggles.
    val bean = PermissionOperateReqBean(
        key = "TASK_PUSH",
        operateAction = if (enable) 1 else 0,
    )
    return rebekaApi.permissionOperate(bean)
}
