/*
 * Queries permissions for a caller-supplied list of strings by wrapping it in
 * QueryPermissionReqBean for ChatService.queryPermission.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.QueryPermissionReqBean
import com.qualenex.diandian.bean.QueryPermissionResponse
import com.qualenex.diandian.service.ChatService

/**
 * An empty list is still sent, and the list is not filtered or deduplicated here.
 */
suspend fun getPermissionList(list: List<String>): ApiResponse<QueryPermissionResponse> {
    return RebekaApi.getRebekaApi(ChatService::class.java).queryPermission(QueryPermissionReqBean(list))
}
