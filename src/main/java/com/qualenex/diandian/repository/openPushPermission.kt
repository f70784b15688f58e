/*
 * Toggles a permission through ChatService.permissionOperate, turning the Boolean flag into an
 * operateAction code.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.PermissionOperateReqBean
import com.qualenex.diandian.service.ChatService

suspend fun openPushPermission(enable: Boolean): ApiResponse<Any> {
    val rebekaApi = RebekaApi.getRebekaApi(ChatService::class.java)
    // No key is passed, so the bean's default key applies; true sends 1 and false sends 0.
    val bean = PermissionOperateReqBean(
        operateAction = if (enable) 1 else 0,
    )
    return rebekaApi.permissionOperate(bean)
}
