/*
 * Fetches the drSugList result from ChatService with no arguments and returns the service's
 * ApiResponse straight back to the caller.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.DRSugListResponse
import com.qualenex.diandian.service.ChatService

suspend fun getDrSugList(): ApiResponse<DRSugListResponse> {
    return RebekaApi.getRebekaApi(ChatService::class.java).drSugList()
}
