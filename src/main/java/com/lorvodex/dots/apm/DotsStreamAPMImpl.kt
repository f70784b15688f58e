/*
 * Tracks the timing of each streamed reply by uuid and reports it as dots_stream_upstream and
 * dots_stream_downstream tracker events. A successful upstream send stores a DotsStreamContext in
 * streamContexts, except for cancel and noreply sends. onFrameReceived, finishStream and
 * applyAnswerScene then update that context in place. A terminal report (audit, error, finish,
 * frame_loss, timeout or exit_before_finish) removes the context and turns its fields into one
 * downstream event. Every read or write of the map happens under streamLock, and each stage is
 * also passed to DotsRenderAPMImpl.
 */
package com.lorvodex.dots.apm

import android.os.SystemClock
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.dots.apm.render.DotsRenderAPMImpl
import com.lorvodex.dots.data.transceiver.DotsStreamStatistics
import com.lorvodex.dots.entities.stream.DotsStreamAgentData
import com.lorvodex.dots.entities.stream.DotsStreamAgentDeltaData
import com.lorvodex.dots.entities.stream.DotsStreamAgentEndData
import com.lorvodex.dots.util.dotsLogger
import org.json.JSONException
import org.json.JSONObject

/**
 * 流式传输 APM 上报服务
 *
 * 负责维护 uuid -> DotsStreamContext 映射表，上报时按 uuid 取出 context 计算流式传输各项耗时。
 */
object DotsStreamAPMImpl {
    /**
     * Holds the in-flight stream contexts keyed by upstream uuid. A plain mutable map is not
     * thread-safe, so every access in this object goes through streamLock. Once a terminal report
     * removes an entry, no later frame or finish call can find that entry.
     */
    private val streamContexts: MutableMap<String, DotsStreamContext> = mutableMapOf()
    /**
     * Guards streamContexts and the fields of contexts that are still in the map. Render APM calls
     * and event building run outside this lock.
     */
    private val streamLock = Any()

    /**
     * 记录上行发送成功并上报 dots_stream_upstream 事件。
     *
     * upstreamType 为 cancel / noreply 时不会向流池中添加记录。
     */
    @JvmStatic
    @JvmOverloads
    fun recordUpstreamStartWithRec(
        uuid: String,
        reportBeginCost: Long,
        upstreamType: String,
        conversationId: String,
        source: String,
        messageId: String,
        errorCode: Int,
        ownerId: String,
        payloadType: String = "",
        cancelReason: String = "",
        renderRequestId: String = uuid,
        map: Map<String, Any?>? = null,
    ) {
        // The difference is only meaningful if reportBeginCost was taken from
        // SystemClock.elapsedRealtime(); for example, a start at 1000 and a send at 1240 gives a
        // cost_time of 240.
        val diffTime = SystemClock.elapsedRealtime() - reportBeginCost
        // The render APM is keyed by renderRequestId, which defaults to uuid. It is told whether
        // this send is a cancel or noreply, so it can treat that send as one that expects no
        // stream.
        DotsRenderAPMImpl.onUpstreamSuccess(
            renderRequestId,
            diffTime,
            messageId,
            upstreamType == "cancel" || upstreamType == "noreply"
        )
        // Cancel and noreply sends get no context, so later frame, finish and finish-stage reports
        // for this uuid find nothing. Audit and error reports fall back to the context-free event.
        if (upstreamType != "cancel" &&
            upstreamType != "noreply"
        ) {
            // Values are stored in context fields under other names, and reportDownstreamState
            // reads them back through the same fields. upstreamType is reported as upstream_type,
            // conversationId as session_id, messageId as message_id, errorCode as is_aio_merge and
            // source as the fallback source. finishStreamsByOwner matches ownerId against the
            // source field.
            val context = DotsStreamContext(uuid, reportBeginCost).also {
                it.requestId = upstreamType
                it.messageId = conversationId
                it.sessionId = payloadType
                it.aiMessageId = messageId
                it.errorCode = errorCode
                it.path = source
                it.source = ownerId
            }
            // A second call with the same uuid replaces the earlier context and drops any frames
            // already counted.
            synchronized(streamLock) {
                streamContexts[uuid] = context
            }
        }
        reportUpstreamEvent(
            upstreamType = upstreamType,
            success = true,
            costTime = diffTime,
            sessionId = conversationId,
            messageUuid = uuid,
            source = source,
            messageId = messageId,
            payloadType = payloadType,
            cancelReason = cancelReason,
            isAioMerge = errorCode,
            map = map,
        )
    }

    /**
     * 记录上行发送失败并上报 dots_stream_upstream 事件（不向流池中添加记录）。
     */
    @JvmStatic
    @JvmOverloads
    fun recordUpstreamFailure(
        uuid: String,
        reportBeginCost: Long,
        upstreamType: String,
        conversationId: String,
        source: String,
        errMsg: String,
        errorCode: Int,
        payloadType: String = "",
        cancelReason: String = "",
        renderRequestId: String = uuid,
        map: Map<String, Any?>? = null,
    ) {
        // The failure path reports the same cost measure but stores no context, so downstream
        // reports for this uuid use the context-free fallback.
        val diffTime = SystemClock.elapsedRealtime() - reportBeginCost
        DotsRenderAPMImpl.onUpstreamFailure(renderRequestId, diffTime, errMsg)
        reportUpstreamEvent(
            upstreamType = upstreamType,
            success = false,
            costTime = diffTime,
            sessionId = conversationId,
            messageUuid = uuid,
            source = source,
            messageId = "",
            errMsg = errMsg,
            payloadType = payloadType,
            cancelReason = cancelReason,
            isAioMerge = errorCode,
            map = map,
        )
    }

    /**
     * 更新流式帧状态。
     *
     * 核心更新：
     *   - lastDuration：最大帧间等待时间（max_frame_gap）
     *   - position：每收到一帧自增 1（total_frame_count）
     *   - sequenceNumber：最近一帧的序号
     *   - tokenIndex / lastTokenTime：首帧到达时记录首帧序号与 ttff
     */
    @JvmStatic
    fun onFrameReceived(
        uuid: String,
        sequenceNumber: Int,
    ) {
        synchronized(streamLock) {
            // Frames for an unknown or already removed uuid are ignored.
            streamContexts[uuid]?.apply {
                val now = SystemClock.elapsedRealtime()
                val duration = now - this.renderTime
                // The gap to the previous frame is measured only after the first frame has set
                // tokenIndex. For example, frames at 100, 150 and 300 ms give gaps of 50 and 150,
                // so lastDuration ends at 150. The wait before the first frame is never counted as
                // a gap.
                if (this.tokenIndex != -1 && duration > lastDuration) {
                    lastDuration = duration
                }
                // A tokenIndex of -1 is treated as "no frame yet". Only the first frame records
                // its sequence number and its time since startTime, which is later reported as
                // ttff.
                if (this.tokenIndex == -1) {
                    this.tokenIndex = sequenceNumber
                    this.lastTokenTime = now - this.startTime
                }
                this.renderTime = now
                this.sequenceNumber = sequenceNumber
                // Every call is counted, including repeated or out-of-order sequence numbers, so
                // total_frame_count is the number of calls, not the highest sequence.
                this.position += 1
            }
        }
    }

    /**
     * 标记流式传输结束。
     *
     * 仅首次调用生效：
     *   - errorMessage 未赋值时记录 msgId
     *   - isInterrupted = true，防止重复处理
     *   - finishTime     = 当前时间 - 开始时间（ttfc）
     *   - firstContentSeq 即最近一帧的序号 sequenceNumber，上报时直接读取
     * 生效后通知渲染 APM。
     */
    @JvmStatic
    fun finishStream(
        uuid: String,
        msgId: String,
    ) {
        var finished = false
        synchronized(streamLock) {
            streamContexts[uuid]?.apply {
                // isInterrupted makes the finish one-shot: a repeated call leaves finishTime
                // (ttfc) and errorMessage unchanged and does not notify the render APM again.
                if (!this.isInterrupted) {
                    // A value already placed in errorMessage is kept. Either way it is reported as
                    // ai_message_id.
                    if (this.errorMessage == null) {
                        this.errorMessage = msgId
                    }
                    this.isInterrupted = true
                    this.finishTime = SystemClock.elapsedRealtime() - this.startTime
                    finished = true
                }
            }
        }
        // The render APM is notified after the lock is released, so its code never runs while
        // streamLock is held.
        if (finished) {
            DotsRenderAPMImpl.onFirstContentReceived(uuid)
        }
    }

    /**
     * 删除 context 并返回（在 synchronized 块内原子移除，避免删除时序竞争）。
     */
    private fun removeContext(uuid: String): DotsStreamContext? = synchronized(streamLock) { streamContexts.remove(uuid) }

    /**
     * 将下游数据扩展信息中的 answerScene 写入对应 context 的 scene 字段（仅在尚未写入时）。
     *
     * @param data 下游 delta / end 数据，replyTo 作为 context 的 uuid
     * @return true 表示 context 被更新；false 表示未找到 context、scene 已存在或场景值为空
     */
    @JvmStatic
    fun applyAnswerScene(data: DotsStreamAgentData): Boolean {
        var uuid = ""
        // Only delta and end data carry replyTo and an extension. Any other data type returns
        // false before the map is touched.
        val scene = when (data) {
            is DotsStreamAgentDeltaData -> {
                uuid = data.replyTo
                data.extension?.answerScene
            }

            is DotsStreamAgentEndData -> {
                uuid = data.replyTo
                data.extension?.answerScene
            }

            else -> return false
        }
        if (scene.isNullOrEmpty()) return false

        var updated = false
        synchronized(streamLock) {
            // The answer scene is stored in failureReason, which is reported as the scene field.
            // Only the first non-empty scene is kept, so later frames carrying a different scene
            // return false.
            streamContexts[uuid]?.let { context ->
                if (context.failureReason.isEmpty()) {
                    context.failureReason = scene
                    updated = true
                }
            }
        }
        return updated
    }

    /**
     * 上报 dots_stream_downstream 事件（核心方法），各项指标取自 context。
     *
     * @param errorCode   错误码
     * @param errorMsg    错误消息
     * @param finishReason 结束原因
     */
    private fun reportDownstreamState(
        stage: String,
        context: DotsStreamContext,
        source: String,
        finishReason: String? = null,
        errorCode: String? = null,
        errorMsg: String? = null,
        lastSeq: Int? = null,
        map: Map<String, Any?>? = null,
    ) {
        // 先交给渲染 APM 收口，失败只记日志，继续走下面的下游上报
        try {
            // The map is passed with an unchecked cast, so any null values inside it reach the
            // render APM unchanged.
            DotsRenderAPMImpl.onDownstreamState(
                context,
                stage,
                finishReason.orEmpty(),
                errorCode.orEmpty(),
                errorMsg.orEmpty(),
                @Suppress("UNCHECKED_CAST") (map as Map<String, Any>?)
            )
        } catch (e: Throwable) {
            // Catching Throwable keeps a render APM failure from stopping the downstream event
            // below.
            dotsLogger.e("DotsStreamAPMImpl", "onDownstreamState failed, keep legacy downstream tracking", e)
        }

        // The context has already been removed from the map by every caller, so its fields are
        // read here without taking streamLock.
        val ttff = context.lastTokenTime
        val ttfc = context.finishTime
        val canvasRealRenderCount = context.position
        val firstContentSeq = context.sequenceNumber
        val lastDuration = context.lastDuration
        val isAioMerge = context.errorCode
        val bizRequestId = context.requestId
        val aiMessageId = context.errorMessage
        val sessionId = context.messageId
        val messageId = context.aiMessageId

        // Empty session and message ids fall back to Default and the context uuid. total_cost_time
        // comes from the context's own elapsedTime.
        val builder = TrackerEventDetail.Builder.newBuilder()
            .eventName("dots_stream_downstream")
            .sampleRate(1.0)
            .putString("stage", stage)
            .putString("session_id", sessionId.ifEmpty { "Default" })
            .putString("message_id", messageId.ifEmpty { context.uuid })
            .putString("source", source)
            .putString("ai_message_id", if (aiMessageId.isNullOrEmpty()) "Default" else aiMessageId)
            .putString("upstream_type", bizRequestId)
            .putLong("total_cost_time", context.elapsedTime)
            .putInt("total_frame_count", canvasRealRenderCount)
            .putLong("ttff", ttff)
            .putLong("ttfc", ttfc)
            .putInt("first_content_seq", firstContentSeq)
            .putLong("max_frame_gap", lastDuration)
            .putInt("is_aio_merge", isAioMerge)
            .putString("scene", context.failureReason)
        // 字符串字段：非 null 且非空时才上报
        if (!finishReason.isNullOrEmpty()) builder.putString("finish_reason", finishReason)
        // Optional fields are added only when present, so a finish event carries no error fields
        // and an error event carries no finish_reason.
        if (!errorCode.isNullOrEmpty()) builder.putString("error_code", errorCode)
        if (!errorMsg.isNullOrEmpty()) builder.putString("error_msg", errorMsg)
        // Only the timeout report passes lastSeq, so last_seq appears on timeout events only.
        lastSeq?.let { builder.putInt("last_seq", it) }
        // extra_info：业务层扩展字段，序列化失败时不上报该字段
        val extraInfo = serializeExtraInfo(map)
        if (extraInfo != null) builder.putString("extra_info", extraInfo)
        // markNewDotsSdk is the last builder call, and every optional field is put before it.
        builder.markNewDotsSdk()
    }

    /** 找不到 context 时的 dots_stream_downstream 兜底上报。 */
    private fun reportDownstreamError(
        stage: String,
        uuid: String,
        source: String,
        isAioMerge: Int = 0,
        errorCode: String? = null,
        errorMsg: String? = null,
        map: Map<String, Any?>? = null,
    ) {
        // Without a context there are no timing or frame fields. The ids fall back to Default, and
        // is_aio_merge comes from the caller instead of the stored context.
        val builder = TrackerEventDetail.Builder.newBuilder()
            .eventName("dots_stream_downstream")
            .sampleRate(1.0)
            .putString("stage", stage)
            .putString("session_id", "Default")
            .putString("message_id", uuid.ifEmpty { "Default" })
            .putString("source", source)
            .putString("ai_message_id", "Default")
            .putInt("is_aio_merge", isAioMerge)
        if (!errorCode.isNullOrEmpty()) builder.putString("error_code", errorCode)
        if (!errorMsg.isNullOrEmpty()) builder.putString("error_msg", errorMsg)
        serializeExtraInfo(map)?.let { builder.putString("extra_info", it) }
        builder.markNewDotsSdk()
    }

    /** 
     * 上报上行 dots_stream_upstream 事件。
     */
    private fun reportUpstreamEvent(
        upstreamType: String,
        success: Boolean,
        costTime: Long,
        sessionId: String,
        messageUuid: String,
        source: String,
        messageId: String,
        errMsg: String? = null,
        payloadType: String? = null,
        cancelReason: String? = null,
        isAioMerge: Int = 0,
        map: Map<String, Any?>? = null,
    ) {
        val builder = TrackerEventDetail.Builder.newBuilder()
            .eventName("dots_stream_upstream")
            .sampleRate(1.0)
            .putString("upstream_type", upstreamType)
            .putString("success", if (success) "1" else "0")
            .putLong("cost_time", costTime)
            .putString("session_id", sessionId.ifEmpty { "Default" })
            .putString("message_uuid", messageUuid.ifEmpty { "Default" })
            .putString("source", source)
            .putString("message_id", messageId)
            .putInt("is_aio_merge", isAioMerge)

        // 字符串字段：非 null 且非空时才上报
        if (!errMsg.isNullOrEmpty()) builder.putString("err_msg", errMsg)
        if (!payloadType.isNullOrEmpty()) builder.putString("payload_type", payloadType)
        if (!cancelReason.isNullOrEmpty()) builder.putString("cancel_reason", cancelReason)
        // extra_info：业务层扩展字段
        serializeExtraInfo(map)?.let { builder.putString("extra_info", it) }
        builder.markNewDotsSdk()
    }

    /** 将 Map 序列化为 JSON 字符串，用于 extra_info 字段上报 */
    private fun serializeExtraInfo(map: Map<String, Any?>?): String? {
        // A null or empty map yields null, so the event has no extra_info key rather than an empty
        // object.
        if (map.isNullOrEmpty()) return null
        // A JSONException is logged and swallowed, so a bad extra map drops only extra_info and
        // not the whole event.
        return try { map.toJsonObject().toString() } catch (e: JSONException) {
            dotsLogger.e("DotsStreamAPMImpl", "serializeExtraInfo failed: ${e.message}", e)
            null
        }
    }

    /** 递归 Map → JSONObject：嵌套 Map 走 recursive 分支，基础类型直接 put，其余走 toString 兜底 */
    @Throws(JSONException::class)
    private fun Map<*, *>.toJsonObject(): JSONObject {
        val jsonObj = JSONObject()
        forEach { (key, value) ->
            if (key == null) return@forEach
            val k = key.toString()
            // org.json rejects NaN and infinite doubles with a JSONException, which is why this
            // function is marked as throwing. Null values become an empty string, and lists or
            // other objects become their toString text. For example, mapOf("a" to 1.5f, "b" to
            // null) becomes {"a":1.5,"b":""}.
            when (value) {
                is Map<*, *> -> jsonObj.put(k, value.toJsonObject())
                is Boolean -> jsonObj.put(k, value)
                is Int -> jsonObj.put(k, value)
                is Long -> jsonObj.put(k, value)
                is Float -> jsonObj.put(k, value.toDouble())
                is Double -> jsonObj.put(k, value)
                else -> jsonObj.put(k, value?.toString() ?: "")
            }
        }
        return jsonObj
    }

    /** 移除 context 并上报 audit 阶段事件；context 不存在时走兜底上报。 */
    @JvmStatic
    @JvmOverloads
    fun reportAudit(
        uuid: String,
        source: String,
        auditType: String,
        isAioMerge: Int = 0,
        map: Map<String, Any?>? = null,
    ) {
        val context = removeContext(uuid)
        // audit_type is added last, so it overrides any audit_type in the caller's map. Because
        // extra is therefore never empty, audit events carry extra_info unless serialization
        // fails.
        val extra = (map ?: emptyMap()) + mapOf("audit_type" to auditType)
        // With a context, the isAioMerge argument is unused, and is_aio_merge comes from the value
        // stored at upstream time.
        if (context != null) {
            reportDownstreamState(
                stage = "audit",
                context = context,
                source = source,
                map = extra,
            )
        } else {
            reportDownstreamError(
                stage = "audit",
                uuid = uuid,
                source = source,
                isAioMerge = isAioMerge,
                map = extra,
            )
        }
    }

    /** 移除 context 并上报 error 阶段事件；context 不存在时走兜底上报。 */
    @JvmStatic
    @JvmOverloads
    fun reportErrorWithAioMerge(
        uuid: String,
        source: String,
        errorCode: String,
        errorMsg: String,
        isAioMerge: Int,
        map: Map<String, Any?>?,
    ) {
        // The context is removed before reporting, so a second error report for the same uuid
        // takes the fallback branch.
        val context = removeContext(uuid)
        if (context != null) {
            reportDownstreamState(
                stage = "error",
                context = context,
                source = source,
                errorCode = errorCode,
                errorMsg = errorMsg,
                map = map,
            )
        } else {
            reportDownstreamError(
                stage = "error",
                uuid = uuid,
                source = source,
                isAioMerge = isAioMerge,
                errorCode = errorCode,
                errorMsg = errorMsg,
                map = map,
            )
        }
    }

    /** 上报 error 阶段事件，is_aio_merge 固定为 0。 */
    @JvmStatic
    @JvmOverloads
    fun reportError(
        uuid: String,
        source: String,
        errorCode: String,
        errorMsg: String,
        map: Map<String, Any?>? = null,
    ) {
        reportErrorWithAioMerge(uuid, source, errorCode, errorMsg, 0, map)
    }

    /** 移除 context 并上报 finish 阶段事件。 */
    @JvmStatic
    @JvmOverloads
    fun reportFinish(
        uuid: String,
        source: String,
        finishReason: String,
        map: Map<String, Any?>? = null,
    ) {
        // Unlike audit and error, a finish with no context reports nothing at all.
        val context = removeContext(uuid) ?: return
        reportDownstreamState(
            stage = "finish",
            context = context,
            source = source,
            finishReason = finishReason,
            map = map,
        )
    }

    /** 移除 context 并上报丢帧（frame_loss）事件。 */
    @JvmStatic
    fun reportFrameLoss(
        uuid: String,
        source: String,
        expectedSeq: Int,
        maxBufferedSeq: Int,
        pendingCount: Int,
        statistics: DotsStreamStatistics,
    ) {
        val context = removeContext(uuid) ?: return
        // Counts the missing frames between the expected sequence and the highest buffered one.
        // For example, expected 5, max buffered 9 and 3 pending give 9 - 5 + 1 - 3 = 2 lost
        // frames. The count is clamped so that it never goes negative.
        val gapCount = maxOf(0, maxBufferedSeq - expectedSeq + 1 - pendingCount)
        val extra = mutableMapOf<String, Any?>(
            "loss_context" to mapOf(
                "expected_seq" to expectedSeq,
                "max_buffered_seq" to maxBufferedSeq,
                "gap_count" to gapCount,
                "pending_count" to pendingCount,
                "received_frame_count" to context.position,
            )
        )
        // The statistics are nested under recv_diag. toJsonObject writes them as a nested object
        // if they are a Map, and as text otherwise.
        extra["recv_diag"] = statistics.toMap()
        reportDownstreamState(
            stage = "frame_loss",
            context = context,
            source = source,
            map = extra,
        )
    }

    /** 移除 context 并上报超时（timeout）事件。 */
    @JvmStatic
    fun reportTimeout(
        uuid: String,
        source: String,
        lastSeq: Int,
        pendingCount: Int,
        hasUnconsumedToken: Boolean,
        statistics: DotsStreamStatistics,
    ) {
        val context = removeContext(uuid) ?: return
        val extra = mutableMapOf<String, Any?>(
            "pending_count" to pendingCount,
            "has_unconsumed_token" to if (hasUnconsumedToken) 1 else 0
        )
        extra["recv_diag"] = statistics.toMap()
        reportDownstreamState(
            stage = "timeout",
            context = context,
            source = source,
            lastSeq = lastSeq,
            map = extra,
        )
    }

    /** 移除 ownerId 下的所有 context，并逐个上报 exit_before_finish 事件 */
    @JvmStatic
    fun finishStreamsByOwner(ownerId: String, source: String) {
        // Matching contexts are collected and removed under the lock, then reported outside it, so
        // the tracker and render APM calls do not hold streamLock.
        val matched = mutableMapOf<String, DotsStreamContext>()
        synchronized(streamLock) {
            for ((uuid, context) in streamContexts) {
                // The context's source field holds the ownerId given at upstream time.
                if (context.source == ownerId) {
                    matched[uuid] = context
                }
            }
            for (uuid in matched.keys) {
                streamContexts.remove(uuid)
            }
        }
        for ((_, context) in matched) {
            reportDownstreamState(
                stage = "exit_before_finish",
                context = context,
                source = context.path.ifEmpty { source },
                finishReason = null,
                errorCode = null,
            )
            context.errorMessage = null
        }
    }

    /**
     * 将 oldUuid 对应的 context 迁移到 newUuid 下，并同步渲染 APM 的映射。
     */
    @JvmStatic
    fun rekeyAndRstartStream(oldUuid: String, newUuid: String) {
        synchronized(streamLock) {
            // If oldUuid has no context, nothing is stored under newUuid. An existing context
            // under newUuid is replaced.
            streamContexts.remove(oldUuid)?.let { context ->
                streamContexts[newUuid] = context
            }
        }
        // The render APM is rekeyed even when no stream context existed, and this happens after
        // the lock is released.
        DotsRenderAPMImpl.rekeyContext(oldUuid, newUuid)
    }
}
