/*
 * Wraps the Agent page's network calls. Note, board, preview and subscription calls return RxJava
 * Observables built on the Edith API, while suggestion, collection and feedback calls are suspend
 * functions returning ApiResponse. Subscription endpoints return raw JsonObject, and the private
 * parsers unwrap it. They accept the payload directly, nested under "data" as an object, or as a
 * JSON string inside "data". A shared instance lives in the companion object.
 */
package com.lorvodex.dot_agent_page.network

import com.qualenex.diandian.nordador.network.entities.DotsCorrectionFeedbackRequest
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.nordador.network.entities.RequestCancelCollectBean
import com.qualenex.diandian.nordador.network.entities.RequestCollectDetailBean
import com.qualenex.diandian.nordador.network.entities.RequestCollectListBean
import com.qualenex.diandian.nordador.network.entities.RequestCollectTargetBean
import com.qualenex.diandian.nordador.network.entities.RequestCreateCollectBean
import com.qualenex.diandian.nordador.network.entities.RequestDotsSugCreateBean
import com.qualenex.diandian.nordador.network.response.CollectDetailBean
import com.qualenex.diandian.nordador.network.response.CollectListResponse
import com.qualenex.diandian.nordador.network.response.DotsSugCreateResponse
import com.qualenex.diandian.nordador.network.response.RequestCreateCollectResponse
import com.qualenex.diandian.nordador.util.log
import io.reactivex.Observable

/**
 * 点点 Agent 页面网络仓库
 */
class AgentDotsRepository {
    
    /**
     * Returns 0 when the key is missing, holds JSON null, or fails to convert, such as a
     * non-numeric string; runCatching swallows the conversion exception.
     */
    private fun JsonObject.readLong(key: String): Long {
        return runCatching { get(key)?.takeUnless { it.isJsonNull }?.asLong }.getOrNull() ?: 0L
    }

    /**
     * Missing, JSON null, unconvertible and blank values all become null, so "msg": "  " reads as
     * null.
     */
    private fun JsonObject.readString(key: String): String? {
        return runCatching { get(key)?.takeUnless { it.isJsonNull }?.asString }
            .getOrNull()
            ?.takeIf { it.isNotBlank() }
    }

    /**
     * Yields null rather than false on a missing or invalid value, so the caller chooses the
     * default; parseSubscriptionActionResponse treats it as true.
     */
    private fun JsonObject.readBoolean(key: String): Boolean? {
        return runCatching { get(key)?.takeUnless { it.isJsonNull }?.asBoolean }.getOrNull()
    }

    /**
     * As in the other note-list calls below, a null cursor is sent as an empty string, and the
     * page argument goes to the API's num parameter.
     */
    fun getCollectNotes(cursor: String?, page: Int): Observable<NoteListResponse> {
        return RebekaApi.getEdithApi(AgentDotsApi::class.java).getCollectNotes(cursorScore = cursor ?: "", num = page)
    }

    fun getLikeNotes(cursor: String?, page: Int): Observable<NoteListResponse> {
        return RebekaApi.getEdithApi(AgentDotsApi::class.java).getLikeNotes(cursorScore = cursor ?: "", num = page)
    }

    fun getPostNotes(cursor: String?, page: Int): Observable<NoteListResponse> {
        return RebekaApi.getEdithApi(AgentDotsApi::class.java).getPostNotes(cursorScore = cursor ?: "", num = page)
    }

    fun getHistoryNotes(cursor: String?, page: Int): Observable<NoteListResponse> {
        return RebekaApi.getEdithApi(AgentDotsApi::class.java).getHistoryNotes(cursorScore = cursor ?: "", num = page)
    }

    /**
     * Unlike the note lists, page is sent as page and pageSize as num.
     */
    fun getBoards(page: Int, pageSize: Int): Observable<BoardListResponse> {
        return RebekaApi.getEdithApi(AgentDotsApi::class.java).getBoards(page = page, num = pageSize)
    }

    fun getBoardNotes(boardId: String, cursor: String?, page: Int): Observable<NoteListResponse> {
        return RebekaApi.getEdithApi(AgentDotsApi::class.java).getBoardNotes(
            boardId = boardId,
            cursorScore = cursor ?: "",
            num = page,
        )
    }

    fun getNoteCardInfo(selectNotesInfos: String): Observable<NoteCardInfoResponse> {
        return RebekaApi.getEdithApi(AgentDotsApi::class.java).getNoteCardInfo(selectNotesInfos = selectNotesInfos)
    }

    fun getPreviewNotes(
        cursor: String?,
        scene: String,
        page: Int,
        batchId: String,
        tabId: String,
        folderId: String,
        pageSize: Int,
    ): Observable<NoteListResponse> {
        // The page argument maps to num and pageSize to pageBoard.
        return RebekaApi.getEdithApi(AgentDotsApi::class.java).getPreviewNotes(
            cursorScore = cursor ?: "",
            scene = scene,
            num = page,
            batchId = batchId,
            tabId = tabId,
            folderId = folderId,
            pageBoard = pageSize,
        )
    }

    /**
     * The raw JsonObject emitted by the API is turned into SubscriptionListData inside map. Any
     * exception thrown while parsing therefore reaches subscribers as an onError signal.
     */
    fun getSubscriptionList(
        status: Int,
        cursor: String?,
        pageSize: Int,
        subscriptionId: String?,
    ): Observable<SubscriptionListData> {
        // Unlike the note lists, a blank cursor or subscription id here becomes null rather than an
        // empty string.
        return RebekaApi.getEdithApi(AgentDotsApi::class.java)
            .getSubscriptionList(
                cursor = cursor?.takeIf { it.isNotBlank() },
                pageSize = pageSize,
                status = status,
                subscriptionId = subscriptionId?.takeIf { it.isNotBlank() },
            )
            .map { response ->
                parseSubscriptionListData(response)
            }
    }

    /**
     * Cancel, restore and delete all share parseSubscriptionActionResponse, so they produce the
     * same result shape.
     */
    fun cancelSubscription(subscriptionId: String): Observable<SubscriptionActionResponse> {
        return RebekaApi.getEdithApi(AgentDotsApi::class.java)
            .cancelSubscription(subscriptionId)
            .map { response -> parseSubscriptionActionResponse(response) }
    }

    fun restoreSubscription(subscriptionId: String): Observable<SubscriptionActionResponse> {
        return RebekaApi.getEdithApi(AgentDotsApi::class.java)
            .restoreSubscription(subscriptionId)
            .map { response -> parseSubscriptionActionResponse(response) }
    }

    fun deleteSubscription(subscriptionId: String): Observable<SubscriptionActionResponse> {
        return RebekaApi.getEdithApi(AgentDotsApi::class.java)
            .deleteSubscription(subscriptionId)
            .map { response -> parseSubscriptionActionResponse(response) }
    }

    private fun parseSubscriptionListData(response: JsonObject): SubscriptionListData {
        // These local readers have no runCatching, unlike the class-level ones. A conversion
        // failure throws, blank strings are kept, and a missing boolean reads as false.
        fun JsonObject.readLongFrom(key: String): Long {
            return get(key)?.takeUnless { it.isJsonNull }?.asLong ?: 0L
        }

        fun JsonObject.readStringFrom(key: String): String? {
            return get(key)?.takeUnless { it.isJsonNull }?.asString
        }

        fun JsonObject.readBooleanFrom(key: String): Boolean {
            return get(key)?.takeUnless { it.isJsonNull }?.asBoolean ?: false
        }

        log.d("NordaDorSubscription", "subscription list raw response=$response")
        // "data" may hold the payload as an object or as a JSON string; otherwise the response itself is used
        var candidate = response
        val dataElement = response.get("data")
        if (dataElement != null && dataElement.isJsonObject) {
            candidate = dataElement.asJsonObject
        } else if (dataElement != null && dataElement.isJsonPrimitive && dataElement.asJsonPrimitive.isString) {
            // If the string is not a JSON object, the failure is logged and candidate stays as the
            // whole response. For example, "data": "oops" leaves the top-level object to be
            // searched for the list.
            val parsed = runCatching { JsonParser.parseString(dataElement.asString).asJsonObject }
            parsed.exceptionOrNull()?.let { log.e("NordaDorSubscription", "parse data envelope failed", it) }
            parsed.getOrNull()?.let { candidate = it }
        }

        // "items" is read only when "subscriptions" is absent. Non-object elements are skipped,
        // and when neither array exists the list is empty.
        val items = (candidate.getAsJsonArray("subscriptions") ?: candidate.getAsJsonArray("items"))
            ?.mapNotNull { element ->
                if (!element.isJsonObject) return@mapNotNull null
                val jsonObject = element.asJsonObject
                // Missing string fields become empty strings and a missing expired_at becomes 0,
                // so each bean has non-null values.
                SubscriptionItemBean(
                    subscriptionId = jsonObject.readStringFrom("subscription_id").orEmpty(),
                    topic = jsonObject.readStringFrom("topic").orEmpty(),
                    description = jsonObject.readStringFrom("description").orEmpty(),
                    expiredAt = jsonObject.readLongFrom("expired_at"),
                    notifyTime = jsonObject.readStringFrom("notify_time").orEmpty(),
                )
            }.orEmpty()

        // An absent cursor becomes "" and an absent has_more becomes false. template_name can stay
        // null, and template_data is kept only when it is a JSON object.
        return SubscriptionListData(
            items = items,
            cursor = candidate.readStringFrom("cursor").orEmpty(),
            hasMore = candidate.readBooleanFrom("has_more"),
            templateName = candidate.readStringFrom("template_name"),
            templateData = candidate.get("template_data")?.takeIf { it.isJsonObject }?.asJsonObject,
        )
    }

    private fun parseSubscriptionActionResponse(response: JsonObject): SubscriptionActionResponse {
        log.d("NordaDorSubscription", "subscription action raw response=$response")
        // The presence of any one of data, code or msg marks the response as wrapped; otherwise
        // the whole object is taken as the payload.
        val hasEnvelope = response.has("data") || response.has("code") || response.has("msg")
        val candidate = when {
            hasEnvelope -> {
                // An object under data is used as-is and a string is parsed as JSON. A missing
                // value, a number, a boolean, an array, JSON null, or an unparsable string all
                // give null data.
                when (val dataElement = response.get("data")) {
                    is JsonObject -> dataElement
                    is JsonPrimitive -> {
                        if (dataElement.isString) {
                            runCatching { JsonParser.parseString(dataElement.asString).asJsonObject }.getOrNull()
                        } else {
                            null
                        }
                    }
                    else -> null
                }
            }
            else -> response
        }

        // code, success and msg are always read from the top level. For example,
        // {"code":0,"msg":"ok"} gives code 0, success true, msg "ok" and null data.
        // {"subscription_id":"a"} has no envelope, so it gives code 0, success true, msg null,
        // with the whole object as data.
        return SubscriptionActionResponse(
            code = response.readLong("code"),
            success = if (hasEnvelope) response.readBoolean("success") ?: true else true,
            msg = response.readString("msg"),
            data = candidate,
        )
    }

    /**
     * The suspend calls return the ApiResponse from the API interface unchanged, without
     * unwrapping or mapping.
     */
    suspend fun sugCreate(request: RequestDotsSugCreateBean): ApiResponse<DotsSugCreateResponse> {
        return RebekaApi.getRebekaApi(AgentDotsApi::class.java).sugCreate(requestBean = request)
    }


    suspend fun collectDetail(request: RequestCollectDetailBean): ApiResponse<CollectDetailBean> {
        return RebekaApi.getRebekaApi(AgentDotsApi::class.java).collectDetail(requestBean = request)
    }

    suspend fun collectList(request: RequestCollectListBean): ApiResponse<CollectListResponse> {
        return RebekaApi.getRebekaApi(AgentDotsApi::class.java).collectList(requestBean = request)
    }

    suspend fun createCollect(request: RequestCreateCollectBean): ApiResponse<RequestCreateCollectResponse> {
        return RebekaApi.getRebekaApi(AgentDotsApi::class.java).createCollect(requestBean = request)
    }

    /**
     * An empty sourceId is sent as null, while collectId is passed through unchanged.
     */
    suspend fun cancelCollect(collectId: String, sourceId: String?) : ApiResponse<Any> {
        return RebekaApi.getRebekaApi(AgentDotsApi::class.java).cancelCollect(requestBean = RequestCancelCollectBean(collectId, sourceId?.takeIf { it.isNotEmpty() }))
    }

    /**
     * Unlike the other collection calls, this one goes through the Edith API; its three arguments
     * are packed into a RequestCollectTargetBean.
     */
    suspend fun collectTarget(targetType: Int, targetId: String, isCollectTarget: Boolean): ApiResponse<Any> {
        return RebekaApi.getEdithApi(AgentDotsApi::class.java).collectTarget(requestBean = RequestCollectTargetBean(targetType, targetId, isCollectTarget))
    }

    suspend fun submitCorrectionFeedback(request: DotsCorrectionFeedbackRequest): ApiResponse<Any> {
        return RebekaApi.getEdithApi(AgentDotsApi::class.java).submitCorrectionFeedback(requestBean = request)
    }

    companion object {
        /**
         * Created eagerly with the companion object. The constructor is still public, so callers
         * can also build separate instances.
         */
        val instance: AgentDotsRepository = AgentDotsRepository()
    }
}
