/*
 * Queries permissions through ChatService.queryPermission, using a QueryPermissionReqBean built
 * from its no-argument constructor.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.QueryPermissionReqBean
import com.qualenex.diandian.bean.QueryPermissionResponse
import com.qualenex.diandian.service.ChatService

/**
 * The overload beside it takes an explicit list; Kotlin picks this one when the call has no
 * argument.
 */
suspend fun getPermissionList(): ApiResponse<QueryPermissionResponse> {
    return RebekaApi.getRebekaApi(ChatService::class.java).queryPermission(QueryPermissionReqBean())
}
