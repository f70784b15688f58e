/*
 * Wraps the agent conversation network calls: paging the conversation list, renaming, deleting,
 * acknowledging a red point, checking a delete, and querying or acknowledging task notices. List,
 * rename, delete and red-point calls use the edit service, while the delete check and both
 * task-notice calls use the rebeka service. List pages arrive as raw items whose data field holds
 * JSON, which is parsed into conversation items with one shared Gson. Action responses are reduced
 * to a Boolean result that is true only when the server result reports success.
 */
package com.lorvodex.dot_agent_page.network

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiErrorResponse
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.network.BaseRepository
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.CancellationException

class AgentConversationRepository : BaseRepository() {

    companion object {
        /**
         * One Gson held in the companion object is reused by every repository instance for parsing
         * list items.
         */
        private val gson = Gson()
    }

    /**
     * The service is fetched from RebekaApi on each call rather than stored in a field.
     */
    private fun rebekaService(): AgentConversationService = RebekaApi.getRebekaApi(AgentConversationService::class.java)

    private fun editService(): AgentConversationService = RebekaApi.getEdithApi(AgentConversationService::class.java)

    suspend fun getConversationList(
        lastScore: String?,
        pageSize: Int,
    ): ApiResponse<AgentConversationListInfo> {
        return executeHttp {
            // A null or blank lastScore sends a null cursor, and the request fixes biz to app_dots
            // and inOrder to false.
            val response = editService().getConversationList(
                biz = "app_dots",
                cursor = lastScore?.takeIf { it.isNotBlank() },
                count = pageSize,
                inOrder = false
            )
            ApiResponse(data = toListInfo(response), success = true)
        }
    }

    suspend fun updateConversationTitle(sessionCode: String, title: String): ApiResponse<Boolean> {
        return executeHttp {
            val response = editService().updateConversationTitle(
                AgentConversationTitleRequest(
                    sessionId = sessionCode,
                    title = title
                )
            )
            response.toReqResult()
        }
    }

    suspend fun deleteConversation(sessionCode: String): ApiResponse<Boolean> {
        return executeHttp {
            val response = editService().deleteConversation(AgentConversationSessionRequest(sessionCode))
            response.toReqResult()
        }
    }

    /**
     * This call uses its own try/catch instead of executeHttp. A CancellationException is rethrown
     * so coroutine cancellation still propagates, and any other throwable becomes an
     * ApiErrorResponse instead of escaping.
     */
    suspend fun ackConversationRedPoint(sessionId: String, biz: String): ApiResponse<Boolean> {
        return try {
            val response = editService().ackConversationRedPoint(
                AgentConversationRedPointAckRequest(
                    sessionId = sessionId,
                    biz = biz
                )
            )
            response.toReqResult()
        } catch (exception: CancellationException) {
            throw exception
        } catch (throwable: Throwable) {
            ApiErrorResponse(throwable)
        }
    }

    suspend fun checkDeleteConversation(chatId: String): ApiResponse<AgentConversationDeleteCheckResponse> {
        return executeHttp {
            rebekaService().checkDeleteConversation(
                AgentConversationDeleteCheckRequest(
                    chatId = chatId,
                    isNewDots = true
                )
            )
        }
    }

    suspend fun queryTaskChatNotice(sessionCode: String): ApiResponse<AgentTaskChatNoticeResponse> {
        return executeHttp {
            rebekaService().queryTaskChatNotice(
                AgentTaskChatNoticeRequest(sessionCode)
            )
        }
    }

    suspend fun sendTaskNoticeAck(taskId: String): ApiResponse<Any> {
        return executeHttp {
            rebekaService().sendTaskNoticeAck(
                AgentTaskNoticeAckRequest(taskId)
            )
        }
    }

    private fun toListInfo(response: AgentConversationListResponse): AgentConversationListInfo {
        // Items that fail to parse are dropped, while cursor and hasMore are copied unchanged. For
        // example, five raw items with one blank data field give four conversations, and paging
        // still continues.
        val conversations = response.items.mapNotNull { parseConversation(it) }
        return AgentConversationListInfo(
            cursor = response.cursor,
            hasMore = response.hasMore,
            items = conversations
        )
    }

    private fun parseConversation(item: AgentConversationRawItem): AgentConversationItem? {
        // Blank data is skipped without logging, unlike malformed JSON below.
        if (item.data.isBlank()) {
            return null
        }
        return try {
            gson.fromJson(item.data, AgentConversationItem::class.java)
        } catch (exception: JsonSyntaxException) {
            XHSLog.errorAppLogWithThrowable(
                "dian-AgentConversationRepository",
                "parseConversation: invalid data, templateName=${item.templateName}",
                exception
            )
            null
        }
    }

    private fun AgentConversationActionResponse.toReqResult(): ApiResponse<Boolean> {
        // A null result gives data false with null code, msg and success, and a false success also
        // gives data false.
        val responseResult = result
        return ApiResponse(
            data = responseResult?.success == true,
            code = responseResult?.code,
            msg = responseResult?.message,
            success = responseResult?.success
        )
    }

    /**
     * Applies the same Boolean mapping to the red-point acknowledgement response type.
     */
    private fun AgentConversationRedPointAckResponse.toReqResult(): ApiResponse<Boolean> {
        val responseResult = result
        return ApiResponse(
            data = responseResult?.success == true,
            code = responseResult?.code,
            msg = responseResult?.message,
            success = responseResult?.success
        )
    }
}
