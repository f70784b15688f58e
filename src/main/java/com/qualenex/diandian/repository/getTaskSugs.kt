/*
 * Fetches a DRSugListResponse by resolving a ChatService client and calling its taskSugs endpoint
 * once per call.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.DRSugListResponse
import com.qualenex.diandian.service.ChatService

suspend fun getTaskSugs(): ApiResponse<DRSugListResponse> {
    val rebekaApi = RebekaApi.getRebekaApi(ChatService::class.java)
    // The ApiResponse is returned as received, with no unwrapping or error handling here.
    return rebekaApi.taskSugs()
}
