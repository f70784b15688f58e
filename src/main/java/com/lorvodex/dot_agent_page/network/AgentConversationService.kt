/*
 * Declares Retrofit suspend endpoints for the paged conversation list, deleting and retitling
 * conversations, a delete check, red-point acknowledgement, and querying and acknowledging task
 * notices. Each method suspends the calling coroutine until the response is converted. Some return
 * the shared ApiResponse wrapper and others a bare response type, so callers read results in two
 * shapes.
 */
package com.lorvodex.dot_agent_page.network

import com.qualenex.common.network.ApiResponse
import com.lorvodex.skynet.annotations.GetAdapterOnResponseConvert
import com.lorvodex.skynet.annotations.NoParseArray
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AgentConversationService {
    /**
     * Paths begin with a slash, so Retrofit resolves them against the host root and drops any path
     * in the base URL. A null cursor leaves the cursor parameter out of the query. inOrder goes
     * out as the text true or false.
     */
    @GetAdapterOnResponseConvert
    @GET("/api/sns/agentspark/diandian/veritas/conv/list")
    suspend fun getConversationList(
        @Query("biz") biz: String,
        @Query("cursor") cursor: String?,
        @Query("count") count: Int,
        @Query("inOrder") inOrder: Boolean,
    ): AgentConversationListResponse

    /**
     * Deletion and retitling both return AgentConversationActionResponse, but take different
     * bodies: only the session id here, session id plus title below.
     */
    @POST("/api/sns/agentspark/diandian/conv/delete")
    suspend fun deleteConversation(
        @Body request: AgentConversationSessionRequest,
    ): AgentConversationActionResponse

    @POST("/api/sns/agentspark/diandian/conv/title")
    suspend fun updateConversationTitle(
        @Body request: AgentConversationTitleRequest,
    ): AgentConversationActionResponse

    /**
     * Unlike deleteConversation, this call sits under the /guts prefix and its payload arrives
     * inside ApiResponse.
     */
    @NoParseArray
    @POST("/guts/api/v1/chat/delete/check")
    suspend fun checkDeleteConversation(
        @Body request: AgentConversationDeleteCheckRequest,
    ): ApiResponse<AgentConversationDeleteCheckResponse>

    @NoParseArray
    @POST("/api/sns/agentspark/diandian/conv/red_point/ack")
    suspend fun ackConversationRedPoint(
        @Body request: AgentConversationRedPointAckRequest,
    ): AgentConversationRedPointAckResponse

    /**
     * Queries task notices; sendTaskNoticeAck below posts to the same /guts/api/v1/task prefix and
     * types its payload as Any, so the ack result carries no parsed data.
     */
    @NoParseArray
    @POST("/guts/api/v1/task/chat/notice")
    suspend fun queryTaskChatNotice(
        @Body request: AgentTaskChatNoticeRequest
    ): ApiResponse<AgentTaskChatNoticeResponse>

    @NoParseArray
    @POST("/guts/api/v1/task/notice/ack")
    suspend fun sendTaskNoticeAck(
        @Body request: AgentTaskNoticeAckRequest
    ): ApiResponse<Any>
}
