/*
 * Wraps the Dots chat backend calls declared on DotsApi so that each one also reports an APM
 * status event with its path, elapsed time and identifiers. Every method reads
 * SystemClock.elapsedRealtime() first, builds or serializes the request, and calls the DotsApi
 * client from RebekaApi.getEdithApi, from RebekaApi.getRebekaApi for welcome guide words, or from
 * XhsApi.createApi for history deletion. Success or failure then goes to trackApmEvent, which
 * forwards to DotsApmTracker. Observable methods attach tracking with doOnNext and doOnError, and
 * some also move delivery to the Android main thread; suspend methods track inline and rethrow
 * what they catch. The only shared state is one lazily created Gson that turns maps and request
 * parts into JSON strings.
 */
package com.lorvodex.dots.network

import android.os.SystemClock
import com.google.gson.Gson
import com.qualenex.common.api.RebekaApi
import com.lorvodex.dots.apm.DotsAPIStatus
import com.lorvodex.dots.apm.DotsApmTracker
import com.lorvodex.dots.entities.feedback.DotsFeedbackReasonConfigResponse
import com.lorvodex.dots.entities.feedback.DotsFeedbackReportRequest
import com.lorvodex.dots.entities.gsb.DotsVoteGsbCandidateRequest
import com.lorvodex.dots.entities.guidequestion.DotsQuestionSelectRequest
import com.lorvodex.dots.entities.guidequestion.DotsQuestionSelectionItem
import com.lorvodex.dots.entities.history.DotsAnchorRequestExtra
import com.lorvodex.dots.entities.history.DotsChatDeleteRequest
import com.lorvodex.dots.entities.history.DotsChatDeleteResponse
import com.lorvodex.dots.entities.history.DotsHistoryDeleteRequest
import com.lorvodex.dots.entities.history.DotsHistoryListResponse
import com.lorvodex.dots.entities.history.DotsHistoryResponse
import com.lorvodex.dots.entities.history.DotsMessageStatusResponse
import com.lorvodex.dots.entities.recovery.DotsCelestialMessagesResponse
import com.lorvodex.dots.entities.signal.DotsReqDataForPostSignal
import com.lorvodex.dots.entities.signal.DotsSignalData
import com.lorvodex.dots.entities.signal.DotsSignalReceivedData
import com.lorvodex.dots.network.entities.feedback.DotsDislikeReasonConfigResponse
import com.lorvodex.dots.network.entities.feedback.DotsDislikeReportRequest
import com.lorvodex.dots.network.entities.history.DotsChatIntentListByUserRequest
import com.lorvodex.dots.network.entities.recommend.DotsGuideWordsV2Request
import com.lorvodex.dots.network.entities.recommend.DotsGuideWordsV2Response
import com.lorvodex.dots.network.entities.recommend.DotsRecommendQuestionResponse
import com.lorvodex.dots.network.entities.recommend.DotsWelcomeGuideWordsRequest
import com.lorvodex.dots.network.entities.share.DotsCoverImageData
import com.lorvodex.dots.network.entities.share.DotsCreateShareInfoRequest
import com.lorvodex.dots.network.entities.share.DotsCreateShareInfoResponse
import com.lorvodex.dots.network.entities.share.DotsDeleteMessagesRequest
import com.lorvodex.dots.network.entities.share.DotsDeleteMessagesResponse
import com.lorvodex.dots.network.entities.share.DotsShareDetailMessageList
import com.lorvodex.dots.network.entities.share.DotsShareImageRequest
import com.lorvodex.dots.network.entities.subscription.DotsSubscriptionResponse
import com.lorvodex.net.api.XhsApi
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * Holds no state apart from gsonLazy, so no method here depends on another having run first, and
 * callers may use them in any order.
 */
object DotsApiService {

    /**
     * Kotlin's lazy defaults to synchronized initialization, so the first getGson call from any
     * thread creates the single Gson instance and every later call reuses it.
     */
    private val gsonLazy = lazy { Gson() }

    /**
     * Public accessor to the shared Gson. The JSON-valued parameters below (reqExtraJson,
     * extraJson, entities, attachContent and the dislike extraInfo) are all produced through it,
     * so changing its configuration changes what the server receives.
     */
    fun getGson(): Gson = gsonLazy.value

    /**
     * 上报信号
     */
    fun postSignal(data: DotsSignalData): Observable<DotsSignalReceivedData> {
        // The start time is read when this method runs, not when the Observable is subscribed. The
        // duration tracked on success or failure therefore includes any delay before subscription,
        // and repeated subscriptions all share this one start.
        val start = SystemClock.elapsedRealtime()
        // Copies each field of the caller's DotsSignalData into the wire request one by one, with
        // type fixed to "signal"; a field added to DotsSignalData is not sent unless it is also
        // copied here.
        val req = DotsReqDataForPostSignal()
        req.type = "signal"
        req.userId = data.userId
        req.deviceId = data.deviceId
        req.conversationId = data.conversationId
        req.sender = data.sender
        req.signalType = data.signalType
        req.context = data.context
        req.source = data.source
        req.lastMsgIdSendByUser = data.lastMsgIdSendByUser
        // also returns the same map it mutated, so the caller's data.extraInfo gains is_dots =
        // true as a side effect, and that very map instance is what the request carries; posting
        // the same data again just rewrites the same key.
        req.extraInfo = data.extraInfo.also { it["is_dots"] = true }
        // There is no observeOn in this chain, so the subscriber and both tracking hooks run on
        // whatever thread the client emits on.
        val observable = RebekaApi.getEdithApi(DotsApi::class.java)
            .postSignal(req)
            .doOnNext { trackApmEvent("/api/sns/agentspark/dot/signal", start, true) }
            .doOnError {
                // doOnError only observes the error, and the Throwable still reaches the
                // subscriber; a null message is tracked as an empty string.
                trackApmEvent("/api/sns/agentspark/dot/signal", start, false, errorMessage = it.message.orEmpty())
            }
        // The Observable is returned as built, so each subscription triggers its own request and
        // its own APM event.
        return observable
    }

    /**
     * 获取推荐问题
     */
    fun getRecommendQuestion(
        type: String?,
        search_id: String?,
        previous_card_id: String?,
        query: String?,
        fileIds: String?,
        businessType: String,
        level: Int?,
        prev_task_id: String? = null,
        past_img_url: String? = null,
        reuse: String? = null,
        thinking: String? = null,
        combine: String? = null,
        parent_history_id: String? = null,
        reply_to: String? = null
    ): Observable<DotsRecommendQuestionResponse> {
        // Thirteen of the fourteen parameters are forwarded positionally to
        // DotsApi.getRecommendQuestion. reply_to is the exception: it travels only inside
        // reqExtraJson. Reordering either list shifts values into the wrong query fields without a
        // compile error, because most of them are nullable Strings.
        val start = SystemClock.elapsedRealtime()
        // The value type is Any so that the Boolean flag and String values can share one map;
        // is_dots is always present.
        val extParams = mutableMapOf<String, Any>("is_dots" to true)
        // reply_to is added only when it is non-null and non-empty. Example: reply_to = "m42"
        // serializes at the next step to {"is_dots":true,"reply_to":"m42"}, while null or "" gives
        // {"is_dots":true}.
        reply_to?.takeIf { it.isNotEmpty() }?.let { extParams["reply_to"] = it }
        val reqExtraJson = getGson().toJson(extParams)
        val observable = RebekaApi.getEdithApi(DotsApi::class.java)
            .getRecommendQuestion(
                type,
                search_id,
                previous_card_id,
                query,
                fileIds,
                businessType,
                level,
                prev_task_id,
                past_img_url,
                reuse,
                thinking,
                combine,
                parent_history_id,
                reqExtraJson
            )
            .doOnNext {
                // Success tracking maps search_id to requestId, prev_task_id to sessionId,
                // previous_card_id to targetId and type to detail, with each null becoming an
                // empty string. The failure branch below uses the same mapping and adds the error
                // message, so the two events can be matched.
                trackApmEvent(
                    "/api/sns/agentspark/dot/recommend/question", start, true,
                    requestId = search_id.orEmpty(),
                    sessionId = prev_task_id.orEmpty(),
                    targetId = previous_card_id.orEmpty(),
                    detail = type.orEmpty()
                )
            }
            .doOnError {
                trackApmEvent(
                    "/api/sns/agentspark/dot/recommend/question", start, false,
                    requestId = search_id.orEmpty(),
                    sessionId = prev_task_id.orEmpty(),
                    targetId = previous_card_id.orEmpty(),
                    detail = type.orEmpty(),
                    errorMessage = it.message.orEmpty()
                )
            }
        return observable
    }

    /**
     * 分享相关接口-分享详情列表
     */
    fun getShareDetailMessageList(
        shareId: String,
        deviceId: Int,
        turn_id: String?,
        count: Int?
    ): Observable<DotsShareDetailMessageList> {
        // Only the path and timing are tracked; shareId, turn_id and count do not reach the APM
        // event, and no scheduler switch is applied.
        val start = SystemClock.elapsedRealtime()
        val observable = RebekaApi.getEdithApi(DotsApi::class.java)
            .getShareDetailMessageList(shareId, deviceId, turn_id, count)
            .doOnNext { trackApmEvent("/api/sns/agentspark/dot/share/detail", start, true) }
            .doOnError {
                trackApmEvent("/api/sns/agentspark/dot/share/detail", start, false, errorMessage = it.message.orEmpty())
            }
        return observable
    }

    /**
     * 获取简单问题详情
     */
    fun getSimpleQuestionDetail(
        conversationId: String,
        answerId: String,
        convert_type: Int = 0,
        level: Int = 20,
        searchId: String,
        type: String = "inside",
        query: String,
        amp: Int? = 0,
        intent_resource: Int? = 0,
        fileIds: String? = null,
        past_img_url: String? = null,
        parent_history_id: String?,
        prompt_type: String? = null,
        msg_id: String? = null,
        mode: String? = null
    ): Observable<DotsHistoryResponse> {
        // Most parameters have defaults, but conversationId, answerId, searchId, query and
        // parent_history_id must always be passed; parent_history_id may still be null.
        val start = SystemClock.elapsedRealtime()
        // params only feeds the APM event. msg_id is reported under anchorId, and a null msg_id is
        // tracked as "" so that the map never holds a null value.
        val params = mapOf(
            "query" to query,
            "search_id" to searchId,
            "type" to type,
            "anchorId" to (msg_id ?: "")
        )
        // All fifteen arguments go positionally to DotsApi.getSimpleQuestionDetail in declaration
        // order. Several share a type (String, nullable String, nullable Int), so swapping two of
        // them still compiles.
        val observable = RebekaApi.getEdithApi(DotsApi::class.java)
            .getSimpleQuestionDetail(
                conversationId,
                answerId,
                convert_type,
                level,
                searchId,
                type,
                query,
                amp,
                intent_resource,
                fileIds,
                past_img_url,
                parent_history_id,
                prompt_type,
                msg_id,
                mode
            )
            .doOnNext {
                // Both hooks send conversationId as sessionId, answerId as targetId and fileIds
                // (or "") as detail, so the success and failure events for one question carry the
                // same identifiers.
                trackApmEvent(
                    "/api/sns/agentspark/dot/question/detail", start, true,
                    sessionId = conversationId,
                    targetId = answerId,
                    detail = fileIds.orEmpty(),
                    map = params
                )
            }
            .doOnError {
                trackApmEvent(
                    "/api/sns/agentspark/dot/question/detail", start, false,
                    sessionId = conversationId,
                    targetId = answerId,
                    detail = fileIds.orEmpty(),
                    errorMessage = it.message.orEmpty(),
                    map = params
                )
            }
        return observable
    }

    /**
     * 分享相关接口-文字转图片
     */
    fun getTextToImage(text: String, business: String): Observable<DotsCoverImageData> {
        val start = SystemClock.elapsedRealtime()
        // text and business are sent as the request and also copied into params, so the full text
        // appears in the APM event for both outcomes.
        val params = mapOf("text" to text, "business" to business)
        // observeOn comes after both hooks, so tracking runs on the upstream emission thread and
        // only the subscriber's callbacks move to the Android main thread.
        val observable = RebekaApi.getEdithApi(DotsApi::class.java)
            .getTextToImage(text, business)
            .doOnNext { trackApmEvent("/api/sns/agentspark/dot/share/text_to_image", start, true, map = params) }
            .doOnError {
                trackApmEvent(
                    "/api/sns/agentspark/dot/share/text_to_image", start, false,
                    errorMessage = it.message.orEmpty(),
                    map = params
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 分享相关接口-创建分享信息
     */
    fun createShareInfo(request: DotsCreateShareInfoRequest): Observable<DotsCreateShareInfoResponse> {
        // Only the path and timing are tracked for share creation; the result or error is
        // delivered on the main thread.
        val start = SystemClock.elapsedRealtime()
        val observable = RebekaApi.getEdithApi(DotsApi::class.java)
            .createShareInfo(request)
            .doOnNext { trackApmEvent("/api/sns/agentspark/dot/share/create", start, true) }
            .doOnError {
                trackApmEvent("/api/sns/agentspark/dot/share/create", start, false, errorMessage = it.message.orEmpty())
            }
            .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 获取欢迎语引导词
     */
    fun getWelcomeGuideWords(request: DotsWelcomeGuideWordsRequest): Observable<DotsGuideWordsV2Response> {
        // The success event fires after the map step, so its duration also covers that step.
        val start = SystemClock.elapsedRealtime()
        // This is the only call here whose DotsApi client comes from RebekaApi.getRebekaApi rather
        // than getEdithApi.
        val observable = RebekaApi.getRebekaApi(DotsApi::class.java)
            .getWelcomeGuideWords(request)
            .map { it.mapWelcomeGuideWordsResponse() }
            .doOnNext { trackApmEvent("/api/sns/agentspark/dot/welcome/guide_words", start, true) }
            .doOnError {
                trackApmEvent(
                    "/api/sns/agentspark/dot/welcome/guide_words", start, false,
                    errorMessage = it.message.orEmpty()
                )
            }
        return observable
    }

    /**
     * 删除会话意图
     */
    fun deleteChatIntent(biz: String, sessionId: String, intentId: String, ts: Long?): Observable<DotsChatDeleteResponse> {
        // ts is nullable and is placed into DotsChatDeleteRequest unchanged, after biz, sessionId
        // and intentId.
        val start = SystemClock.elapsedRealtime()
        val req = DotsChatDeleteRequest(biz, sessionId, intentId, ts)
        // sessionId is the only identifier attached to either APM event for this deletion;
        // intentId is not tracked.
        val observable = RebekaApi.getEdithApi(DotsApi::class.java)
            .deleteChatIntent(req)
            .doOnNext {
                trackApmEvent("/api/sns/agentspark/diandian/chat-intent/delete", start, true, sessionId = sessionId)
            }
            .doOnError {
                trackApmEvent(
                    "/api/sns/agentspark/diandian/chat-intent/delete", start, false,
                    sessionId = sessionId,
                    errorMessage = it.message.orEmpty()
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 获取订阅通知列表
     */
    fun getSubscriptionNotifyList(
        subscriptionId: String,
        cursor: String?,
        source_limit: Int?,
        need_content: Boolean?
    ): Observable<DotsSubscriptionResponse> {
        // cursor may be null in the request; only the tracked copy replaces it with "".
        // source_limit and need_content go to the server but are not tracked.
        val start = SystemClock.elapsedRealtime()
        val params = mapOf(
            "subscription_id" to subscriptionId,
            "cursor" to (cursor ?: "")
        )
        val observable = RebekaApi.getEdithApi(DotsApi::class.java)
            .getSubscriptionNotifyList(subscriptionId, cursor, source_limit, need_content)
            .doOnNext {
                trackApmEvent("/api/sns/agentspark/diandian/subscription/notify/list", start, true, map = params)
            }
            .doOnError {
                trackApmEvent(
                    "/api/sns/agentspark/diandian/subscription/notify/list", start, false,
                    errorMessage = it.message.orEmpty(),
                    map = params
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 删除消息
     */
    fun deleteMessages(request: DotsDeleteMessagesRequest): Observable<DotsDeleteMessagesResponse> {
        // params records the biz and how many replyTos the request carries, not the ids
        // themselves. For a request with three replyTos, the event gets reply_tos_count = 3.
        val start = SystemClock.elapsedRealtime()
        val params = mapOf(
            "biz" to request.biz,
            "reply_tos_count" to request.replyTos.size
        )
        val observable = RebekaApi.getEdithApi(DotsApi::class.java)
            .deleteMessages(request)
            .doOnNext {
                trackApmEvent(
                    "/api/sns/agentspark/dot/messages/delete", start, true,
                    detail = request.biz,
                    map = params
                )
            }
            .doOnError {
                trackApmEvent(
                    "/api/sns/agentspark/dot/messages/delete", start, false,
                    detail = request.biz,
                    errorMessage = it.message.orEmpty(),
                    map = params
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 获取消息状态
     */
    fun getMessageStatus(biz: String?, session_id: String?, msg_id: String?): Observable<DotsMessageStatusResponse> {
        // All three arguments may be null and are passed to the client as they are; tracking turns
        // a null biz, session_id or msg_id into an empty string.
        val start = SystemClock.elapsedRealtime()
        val params = mapOf("biz" to (biz ?: ""))
        val observable = RebekaApi.getEdithApi(DotsApi::class.java)
            .getMessageStatus(biz, session_id, msg_id)
            .doOnNext {
                trackApmEvent(
                    "/api/sns/agentspark/diandian/messages/status", start, true,
                    sessionId = session_id.orEmpty(),
                    targetId = msg_id.orEmpty(),
                    map = params
                )
            }
            .doOnError {
                trackApmEvent(
                    "/api/sns/agentspark/diandian/messages/status", start, false,
                    sessionId = session_id.orEmpty(),
                    targetId = msg_id.orEmpty(),
                    errorMessage = it.message.orEmpty(),
                    map = params
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 锚点消息
     */
    fun getAnchorMessages(
        anchorType: String,
        anchorId: String,
        session_id: String?,
        extra: DotsAnchorRequestExtra,
        biz: String
    ): Observable<DotsHistoryResponse> {
        // params records anchor_type, anchor_id and biz, while session_id fills the sessionId
        // field. The client call below takes session_id second and anchorId third, unlike this
        // method's order.
        val start = SystemClock.elapsedRealtime()
        val params = mapOf("anchor_type" to anchorType, "anchor_id" to anchorId, "biz" to biz)
        // extra is serialized to one JSON string with the shared Gson and sent as a single
        // parameter, so its content is whatever Gson produces for DotsAnchorRequestExtra.
        val extraJson = getGson().toJson(extra)
        val observable = RebekaApi.getEdithApi(DotsApi::class.java)
            .getAnchorMessages(anchorType, session_id, anchorId, extraJson, biz)
            .doOnNext {
                trackApmEvent(
                    "/api/sns/agentspark/diandian/messages/anchor", start, true,
                    sessionId = session_id.orEmpty(),
                    map = params
                )
            }
            .doOnError {
                trackApmEvent(
                    "/api/sns/agentspark/diandian/messages/anchor", start, false,
                    sessionId = session_id.orEmpty(),
                    errorMessage = it.message.orEmpty(),
                    map = params
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 历史消息列表
     */
    fun getHistoryMessages(
        cursor: String?,
        count: Int?,
        in_order: Boolean?,
        biz: String?,
        session_id: String?
    ): Observable<DotsHistoryResponse> {
        // Every value in params is non-null. Example: cursor = null, count = 20, in_order = true
        // and biz = null give cursor = "", count = 20, in_order = true and biz = "". count and
        // in_order keep their types when present, which is why the map's value type is Any.
        val start = SystemClock.elapsedRealtime()
        val params = mapOf(
            "cursor" to (cursor ?: ""),
            "count" to (count ?: ""),
            "in_order" to (in_order ?: ""),
            "biz" to (biz ?: "")
        )
        val observable = RebekaApi.getEdithApi(DotsApi::class.java)
            .getHistoryMessages(cursor, count, in_order, biz, session_id)
            .doOnNext {
                trackApmEvent(
                    "/api/sns/agentspark/diandian/messages/history", start, true,
                    sessionId = session_id.orEmpty(),
                    map = params
                )
            }
            .doOnError {
                trackApmEvent(
                    "/api/sns/agentspark/diandian/messages/history", start, false,
                    sessionId = session_id.orEmpty(),
                    errorMessage = it.message.orEmpty(),
                    map = params
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 上报不喜欢
     */
    fun reportDislike(objectId: String, operateType: Int, sessionId: String): Observable<Any> {
        // An empty sessionId means no session: trackedSessionId is then null, and extraInfo is
        // sent as null.
        val start = SystemClock.elapsedRealtime()
        val trackedSessionId = sessionId.takeIf { it.isNotEmpty() }
        // A non-empty sessionId such as "s1" becomes extraInfo = {"session_id":"s1"}, a JSON
        // string rather than a nested object.
        val extraInfoJson = trackedSessionId?.let { getGson().toJson(mapOf("session_id" to it)) }
        val req = DotsDislikeReportRequest(
            objectId = objectId,
            operateType = operateType,
            extraInfo = extraInfoJson
        )
        val params = mapOf("object_id" to objectId, "operate_type" to operateType)
        // No observeOn is applied, so results arrive on the client's emission thread.
        val observable = RebekaApi.getEdithApi(DotsApi::class.java)
            .reportDislike(req)
            .doOnNext {
                // The APM events carry the raw sessionId, so an empty one is tracked as "" even
                // though the request left extraInfo null.
                trackApmEvent(
                    "/api/sns/agentspark/diandian/v1/content/dislike/report", start, true,
                    sessionId = sessionId,
                    map = params
                )
            }
            .doOnError {
                trackApmEvent(
                    "/api/sns/agentspark/diandian/v1/content/dislike/report", start, false,
                    sessionId = sessionId,
                    errorMessage = it.message.orEmpty(),
                    map = params
                )
            }
        return observable
    }

    /**
     * 不喜欢理由配置
     */
    fun getDislikeReasonConfig(objectId: String): Observable<DotsDislikeReasonConfigResponse> {
        val start = SystemClock.elapsedRealtime()
        // Only objectId varies per call; the other two arguments are fixed literals passed
        // unchanged to the client.
        val observable = RebekaApi.getEdithApi(DotsApi::class.java)
            .getDislikeReasonConfig("dotsAnswer", objectId, "app_dots")
            .doOnNext { trackApmEvent("/api/sns/agentspark/diandian/v1/content/dislike/reason_config", start, true) }
            .doOnError {
                trackApmEvent(
                    "/api/sns/agentspark/diandian/v1/content/dislike/reason_config", start, false,
                    errorMessage = it.message.orEmpty()
                )
            }
        return observable
    }

    /**
     * 反馈
     */
    fun reportFeedback(request: DotsFeedbackReportRequest): Observable<Any> {
        val start = SystemClock.elapsedRealtime()
        // feedbackType and taskId go into params, while the request's sessionId and targetMsgId
        // fill the dedicated APM fields; the request object itself is sent unchanged.
        val params = mapOf(
            "feedback_type" to request.feedbackType,
            "task_id" to request.taskId
        )
        val observable = RebekaApi.getEdithApi(DotsApi::class.java)
            .reportFeedback(request)
            .doOnNext {
                trackApmEvent(
                    "/api/sns/agentspark/diandian/feedback/report", start, true,
                    sessionId = request.sessionId,
                    targetId = request.targetMsgId,
                    map = params
                )
            }
            .doOnError {
                trackApmEvent(
                    "/api/sns/agentspark/diandian/feedback/report", start, false,
                    sessionId = request.sessionId,
                    targetId = request.targetMsgId,
                    errorMessage = it.message.orEmpty(),
                    map = params
                )
            }
        return observable
    }

    /**
     * 反馈理由配置
     */
    fun getFeedbackReasonConfig(taskId: String): Observable<DotsFeedbackReasonConfigResponse> {
        // taskId is sent to the server but is not included in either APM event.
        val start = SystemClock.elapsedRealtime()
        val observable = RebekaApi.getEdithApi(DotsApi::class.java)
            .getFeedbackReasonConfig(taskId)
            .doOnNext { trackApmEvent("/api/sns/agentspark/diandian/feedback/reason_config", start, true) }
            .doOnError {
                trackApmEvent(
                    "/api/sns/agentspark/diandian/feedback/reason_config", start, false,
                    errorMessage = it.message.orEmpty()
                )
            }
        return observable
    }

    /**
     * 分享图片
     */
    fun shareImage(request: DotsShareImageRequest): Observable<Any> {
        val start = SystemClock.elapsedRealtime()
        // share_id and file_id identify the image in both APM events; the result is delivered on
        // the main thread.
        val params = mapOf("share_id" to request.shareId, "file_id" to request.fileId)
        val observable = RebekaApi.getEdithApi(DotsApi::class.java)
            .shareImage(request)
            .doOnNext { trackApmEvent("/api/sns/agentspark/dot/messages/share_image", start, true, map = params) }
            .doOnError {
                trackApmEvent(
                    "/api/sns/agentspark/dot/messages/share_image", start, false,
                    errorMessage = it.message.orEmpty(),
                    map = params
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * gsb 候选投票
     */
    fun voteGsbCandidate(
        biz: String,
        sessionId: String,
        selectedMessageId: String,
        candidateGroupId: String
    ): Observable<Any> {
        val start = SystemClock.elapsedRealtime()
        // The four arguments fill DotsVoteGsbCandidateRequest in the order received.
        // selectedMessageId is also tracked as targetId, and candidateGroupId goes into params.
        val req = DotsVoteGsbCandidateRequest(biz, sessionId, selectedMessageId, candidateGroupId)
        val params = mapOf("candidate_group_id" to candidateGroupId)
        val observable = RebekaApi.getEdithApi(DotsApi::class.java)
            .voteGsbCandidate(req)
            .doOnNext {
                trackApmEvent(
                    "/api/sns/agentspark/diandian/vote_gsb_candidate", start, true,
                    sessionId = sessionId,
                    targetId = selectedMessageId,
                    map = params
                )
            }
            .doOnError {
                trackApmEvent(
                    "/api/sns/agentspark/diandian/vote_gsb_candidate", start, false,
                    sessionId = sessionId,
                    targetId = selectedMessageId,
                    errorMessage = it.message.orEmpty(),
                    map = params
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 获取复杂问题详情
     */
    fun getComplexQuestionDetail(
        conversationId: String,
        answerId: String,
        query: String,
        searchId: String,
        convert_type: String?,
        parent_history_id: String?,
        prompt_type: String?,
        msg_id: String?
    ): Observable<DotsHistoryResponse> {
        val start = SystemClock.elapsedRealtime()
        // answerId is tracked both as targetId and as card_id in params, and searchId appears
        // under the key searchid; no main-thread switch follows.
        val params = mapOf("searchid" to searchId, "query" to query, "card_id" to answerId)
        // convert_type here is a nullable String, whereas getSimpleQuestionDetail takes an Int
        // with default 0.
        val observable = RebekaApi.getEdithApi(DotsApi::class.java)
            .getComplexQuestionDetail(
                conversationId,
                answerId,
                query,
                searchId,
                convert_type,
                parent_history_id,
                prompt_type,
                msg_id
            )
            .doOnNext {
                trackApmEvent(
                    "/api/sns/agentspark/dot/question/complex_detail", start, true,
                    sessionId = conversationId,
                    targetId = answerId,
                    map = params
                )
            }
            .doOnError {
                trackApmEvent(
                    "/api/sns/agentspark/dot/question/complex_detail", start, false,
                    sessionId = conversationId,
                    targetId = answerId,
                    errorMessage = it.message.orEmpty(),
                    map = params
                )
            }
        return observable
    }

    /**
     * 获取引导词 v2
     */
    fun getGuideWordsV2(request: DotsGuideWordsV2Request): Observable<DotsGuideWordsV2Response> {
        val start = SystemClock.elapsedRealtime()
        // entities and attachContent are each serialized to JSON only when non-null; otherwise
        // null is passed, and extParams is forwarded as is. The arguments are positional, so their
        // order must match DotsApi.getGuideWordsV2.
        val observable = RebekaApi.getEdithApi(DotsApi::class.java)
            .getGuideWordsV2(
                request.businessType,
                request.entities?.let { getGson().toJson(it) },
                request.extParams,
                request.attachContent?.let { getGson().toJson(it) },
                request.sessionId,
                request.msgId,
                request.biz
            )
            .doOnNext { trackApmEvent("/api/sns/agentspark/dot/guide_words/v2", start, true) }
            .doOnError {
                trackApmEvent("/api/sns/agentspark/dot/guide_words/v2", start, false, errorMessage = it.message.orEmpty())
            }
        return observable
    }

    /**
     * 选择引导问题
     */
    fun selectGuideQuestion(sessionId: String, msgId: String, selections: List<DotsQuestionSelectionItem>, selectType: Int, biz: String): Observable<Any> {
        val start = SystemClock.elapsedRealtime()
        // The request constructor takes biz first and selectType before selections, which differs
        // from this method's own parameter order; each value is placed by position.
        val req = DotsQuestionSelectRequest(biz, sessionId, msgId, selectType, selections)
        val observable = RebekaApi.getEdithApi(DotsApi::class.java)
            .selectGuideQuestion(req)
            .doOnNext {
                trackApmEvent(
                    "/api/sns/agentspark/dot/question/select", start, true,
                    sessionId = sessionId,
                    targetId = msgId
                )
            }
            .doOnError {
                trackApmEvent(
                    "/api/sns/agentspark/dot/question/select", start, false,
                    sessionId = sessionId,
                    targetId = msgId,
                    errorMessage = it.message.orEmpty()
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    /**
     * 获取 celestial ai 消息
     */
    @Throws(IOException::class)
    suspend fun getCelestialAiMessages(
        biz: String,
        sessionId: String,
        msgId: String,
        turnId: String,
        requestId: String,
        startIndex: Int?,
        endIndex: Int?
    ): DotsCelestialMessagesResponse? {
        // This is a suspend variant with no Observable, so tracking runs inline right after the
        // client call returns or throws, in the caller's coroutine.
        val start = SystemClock.elapsedRealtime()
        // A null index is tracked as -1 only in params; the request itself still receives null.
        // Example: startIndex = null and endIndex = 5 give start_index = -1 and end_index = 5.
        val params = mapOf(
            "turn_id" to turnId,
            "request_id" to requestId,
            "start_index" to (startIndex ?: -1),
            "end_index" to (endIndex ?: -1)
        )
        // The try covers both the client call and the success tracking, so an unchecked exception
        // thrown while tracking success would itself be tracked as a failure and rethrown.
        return try {
            val resp = RebekaApi.getEdithApi(DotsApi::class.java)
                .getCelestialAiMessages(
                    biz,
                    sessionId,
                    msgId,
                    turnId,
                    requestId,
                    startIndex,
                    endIndex
                )
            trackApmEvent(
                path = "/api/sns/celestial/ai/messages",
                startTime = start,
                success = true,
                targetId = turnId,
                map = params
            )
            resp
        } catch (e: CancellationException) {
            // Cancellation is recorded as a failure with its message and then rethrown, so
            // coroutine cancellation keeps propagating to the caller.
            trackCelestialAiFailure(start, turnId, params, e.message.orEmpty())
            throw e
        } catch (e: IOException) {
            // IOException is the type declared through @Throws, so Java callers see it as checked;
            // it is tracked and then rethrown unchanged.
            trackCelestialAiFailure(start, turnId, params, e.message.orEmpty())
            throw e
        } catch (e: RuntimeException) {
            // RuntimeException covers unchecked failures; any other checked Exception or an Error
            // leaves this method without a failure event.
            trackCelestialAiFailure(start, turnId, params, e.message.orEmpty())
            throw e
        }
    }

    /**
     * The onboarding endpoint already answers in the guide-words v2 shape that DotsApi declares,
     * so the response is passed on as parsed.
     */
    private fun DotsGuideWordsV2Response.mapWelcomeGuideWordsResponse(): DotsGuideWordsV2Response = this

    /**
     * 获取历史列表
     */
    suspend fun getHistoryList(
        biz: String,
        description: String,
        timestamp: String,
        limit: Int
    ): DotsHistoryListResponse {
        // Every Exception, including coroutine cancellation, is tracked and rethrown unchanged.
        // description is reported as sessionId in both events.
        val start = SystemClock.elapsedRealtime()
        return try {
            val response = RebekaApi.getEdithApi(DotsApi::class.java)
                .getHistoryList(biz, description, timestamp, limit)
            trackApmEvent(
                path = "/api/sns/agentspark/dot/chat/history",
                startTime = start,
                success = true,
                sessionId = description
            )
            // A null response or a null info yields a new default DotsHistoryListResponse, so
            // success never returns null.
            response?.info ?: DotsHistoryListResponse()
        } catch (e: Exception) {
            trackApmEvent(
                path = "/api/sns/agentspark/dot/chat/history",
                startTime = start,
                success = false,
                errorMessage = e.message.orEmpty(),
                sessionId = description
            )
            throw e
        }
    }

    /**
     * 获取历史列表By User
     */
    suspend fun listChatIntentByUser(
        fromSource: String = "app_dots",
        userId: String,
        cursor: String = "",
        size: Int = 20
    ): DotsHistoryListResponse {
        // The defaults are fromSource "app_dots", cursor "" and size 20, so only userId must be
        // given.
        val start = SystemClock.elapsedRealtime()
        val params = mapOf(
            "user_id" to userId,
            "cursor" to cursor,
            "size" to size
        )
        // Request construction sits inside the try, so a failure while building the request is
        // also tracked before it is rethrown.
        return try {
            val request = DotsChatIntentListByUserRequest(fromSource, userId, cursor, size)
            val response = RebekaApi.getEdithApi(DotsApi::class.java)
                .listChatIntentByUser(request)
            trackApmEvent(
                path = "/api/sns/agentspark/diandian/chat-intent/list-by-user",
                startTime = start,
                success = true,
                map = params
            )
            // As in getHistoryList, a null response or info becomes an empty default
            // DotsHistoryListResponse.
            response?.info ?: DotsHistoryListResponse()
        } catch (e: Exception) {
            trackApmEvent(
                path = "/api/sns/agentspark/diandian/chat-intent/list-by-user",
                startTime = start,
                success = false,
                errorMessage = e.message.orEmpty(),
                map = params
            )
            throw e
        }
    }

    /**
     * 删除历史
     */
    suspend fun deleteHistory(biz: String, ids: List<String>?, description: String) {
        // Nothing is returned on success; the caller learns of a failure only through the rethrown
        // exception.
        val start = SystemClock.elapsedRealtime()
        val param = DotsHistoryDeleteRequest(biz, ids, description)
        try {
            // The client comes from XhsApi.createApi rather than RebekaApi. ids may be null and
            // travels unchanged inside DotsHistoryDeleteRequest.
            XhsApi.createApi(DotsApi::class.java).updateHistory(param)
            trackApmEvent(
                path = "/api/sns/v11/dqa/history/update",
                startTime = start,
                success = true
            )
        } catch (e: Exception) {
            trackApmEvent(
                path = "/api/sns/v11/dqa/history/update",
                startTime = start,
                success = false,
                errorMessage = e.message.orEmpty()
            )
            throw e
        }
    }

    /**
     * 获取回复消息
     */
    suspend fun getReplyMessages(
        biz: String,
        sessionId: String,
        msgId: String,
        direction: Int?
    ): DotsHistoryResponse? {
        // Unlike the history list calls, a null response is returned as null rather than replaced,
        // so callers must handle null. direction may also be null.
        val start = SystemClock.elapsedRealtime()
        return try {
            val response = RebekaApi.getEdithApi(DotsApi::class.java).getReplyMessages(
                biz,
                sessionId,
                msgId,
                direction
            )
            trackApmEvent(
                path = "/api/sns/agentspark/diandian/messages/reply",
                startTime = start,
                success = true,
                sessionId = sessionId,
                targetId = msgId
            )
            response
        } catch (e: Exception) {
            trackApmEvent(
                path = "/api/sns/agentspark/diandian/messages/reply",
                startTime = start,
                success = false,
                sessionId = sessionId,
                targetId = msgId,
                errorMessage = e.message.orEmpty()
            )
            throw e
        }
    }

    /**
     * Shared by the three catch branches of getCelestialAiMessages, so every failure is reported
     * with the same path, turnId as targetId and the same params as the success event.
     */
    private fun trackCelestialAiFailure(
        startTime: Long,
        turnId: String,
        params: Map<String, Any>,
        errorMessage: String
    ) {
        trackApmEvent(
            path = "/api/sns/celestial/ai/messages",
            startTime = startTime,
            success = false,
            targetId = turnId,
            errorMessage = errorMessage,
            map = params
        )
    }

    /**
     * Every APM event in this object passes through here, and the method is public, so other code
     * can report in the same format. Unset string fields default to "" and map defaults to null,
     * so callers name only what they know.
     */
    fun trackApmEvent(
        path: String,
        startTime: Long,
        success: Boolean,
        requestId: String = "",
        sessionId: String = "",
        targetId: String = "",
        detail: String = "",
        errorMessage: String = "",
        map: Map<String, Any>? = null
    ) {
        // success selects SUCCESS or FAILURE. All other values are forwarded positionally to
        // DotsApmTracker.trackApiStatus, so adding a field means updating both argument lists in
        // the same order.
        DotsApmTracker.trackApiStatus(
            path,
            if (success) DotsAPIStatus.SUCCESS else DotsAPIStatus.FAILURE,
            startTime,
            requestId,
            sessionId,
            targetId,
            detail,
            errorMessage,
            map
        )
    }
}
