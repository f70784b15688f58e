/*
 * Suspending pass-through that forwards the note request to ChatService.generateXhsNote and
 * returns its ApiResponse as is.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.RequestXhsNoteBean
import com.qualenex.diandian.bean.RequestXhsNoteResponse
import com.qualenex.diandian.service.ChatService

suspend fun requestShareXhsNote(bean: RequestXhsNoteBean): ApiResponse<RequestXhsNoteResponse> {
    // The ChatService client is fetched through RebekaApi on every call rather than kept in a
    // field.
    val rebekaApi = RebekaApi.getRebekaApi(ChatService::class.java)
    return rebekaApi.generateXhsNote(bean)
}
