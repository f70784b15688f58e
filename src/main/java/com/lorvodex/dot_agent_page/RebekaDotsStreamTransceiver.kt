/*
 * Adapts the shared dots stream base for one chat agent. Outgoing requests and upstream results
 * are reported to APM and to the constructor callbacks. Upstream extras get incognito, memory and
 * location fields. A shared status manager is moved between loading, generating and idle. onBind
 * supplies the status manager, message recorder and current session id, and onRelease clears the
 * first two, so while they are unset the status updates and recorder lookups are skipped. Each
 * downlink frame is checked as a title event first, then passed through the location authorization
 * protocol, and only then handed to the base class.
 */
package com.lorvodex.dot_agent_page

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.qualenex.diandian.nordador.RebekaDotsDownlinkValidator
import com.qualenex.diandian.preference.Settings
import com.lorvodex.chat_agent.ChatAgentDataContext
import com.lorvodex.dot_agent_page.manager.DotsLocationAuthorizationEvent
import com.lorvodex.dot_agent_page.manager.DotsLocationAuthorizationProtocol
import com.lorvodex.dot_agent_page.manager.DotsLocationSnapshot
import com.lorvodex.dot_agent_page.manager.DotsLocationUpstreamDecorator
import com.lorvodex.dots.DotsSessionId
import com.lorvodex.dots.apm.DotsStreamAPMImpl
import com.lorvodex.dots.data.DotsResendReason
import com.lorvodex.dots.data.request.DotsStreamRequest
import com.lorvodex.dots.data.transceiver.DotsDownlinkValidator
import com.lorvodex.dots.data.transceiver.DotsStreamStatistics
import com.lorvodex.dots.data.transceiver.DotsStreamTransceiver
import com.lorvodex.dots.entities.stream.DotsStreamAgentResponse
import com.lorvodex.dots.entities.stream.DotsStreamUserSendResponse
import com.lorvodex.dots.manager.DotsMessageRecorder
import com.lorvodex.dots.manager.DotsStatusManager
import com.lorvodex.dots.manager.DotsStatusService
import com.lorvodex.dots.network.entities.stream.DotsStreamChatTitleData
import com.lorvodex.longlink.message.DownMessage
import java.util.UUID

class RebekaDotsStreamTransceiver(
    private val envelopeBiz: String,
    private val forceDirectDownlink: Boolean,
    private val onLocationAuthorizationEvent: (DotsLocationAuthorizationEvent) -> Unit,
    private val locationSnapshotProvider: () -> DotsLocationSnapshot?,
    private val onConversationUsed: () -> Unit,
    private val onRealQuerySent: (String) -> Unit,
    private val onRealQueryRoundIdChanged: (String, String) -> Unit,
    private val onRealQueryFailed: (String) -> Unit,
    private val onFirstBubbleTrackingCancelled: () -> Unit,
    private val onSendMessageUpstreamResult: (Boolean, String, String) -> Unit,
) : DotsStreamTransceiver() {

    private var statusManager: DotsStatusManager? = null
    private var messageRecorder: DotsMessageRecorder? = null
    /**
     * Fixed per instance and used as the APM owner id, both in recordUpstreamStartWithRec and in
     * finishStreamsByOwner. The uuid parameters of the frame and stream callbacks shadow it inside
     * those methods.
     */
    private val uuid: String = UUID.randomUUID().toString()
    /**
     * Empty until onBind. Title events must match it exactly, so any title frame that arrives
     * before binding is dropped.
     */
    private var currentSessionId: String = ""

    /**
     * Built once from forceDirectDownlink, and getDownlinkValidator returns this same instance
     * every time.
     */
    private val downlinkValidator: DotsDownlinkValidator = RebekaDotsDownlinkValidator(forceDirectDownlink)

    /**
     * The base decoration runs first and is then adjusted. For non-private sessions the incognito
     * key is removed rather than set to false, so no flag is left in the map.
     */
    override fun decorateUpstreamExtra(extra: MutableMap<String, Any?>) {
        super.decorateUpstreamExtra(extra)
        val isIncognitoSession = DotsSessionId.isAppPriSessionId(currentSessionId)
        if (isIncognitoSession) {
            extra["incognito"] = true
        } else {
            extra.remove("incognito")
        }
        extra["enable_memory"] = Settings.isUseMemoryFeature()
        // The location provider is not even called for private sessions; the decorator then
        // receives a null snapshot.
        val locationSnapshot = if (isIncognitoSession) null else locationSnapshotProvider()
        DotsLocationUpstreamDecorator.decorate(extra, locationSnapshot)
    }

    override fun getProtocolSessionId(): String = sessionId

    override fun resolveEnvelopeBiz(): String = envelopeBiz

    override fun resolveServiceId(): String = "agentsparkdotsapp.ai"

    /**
     * When forceDirectDownlink is set, this reports success without consulting the base logic.
     */
    override fun tryAttachDirectDownlinkReceivingWhenInputEmpty(response: DotsStreamAgentResponse): Boolean {
        return if (forceDirectDownlink) true else super.tryAttachDirectDownlinkReceivingWhenInputEmpty(response)
    }

    /**
     * Fires the tracking callbacks for the request kind, may mark the status as loading, and then
     * delegates to the base class.
     */
    override fun sendRequest(request: DotsStreamRequest) {
        when (request) {
            is DotsStreamRequest.SendMessage -> {
                onConversationUsed()
                onRealQuerySent(request.message.id)
            }

            is DotsStreamRequest.SendMessageNoReply -> {
                onConversationUsed()
            }

            is DotsStreamRequest.ResendMessage -> {
                when (request.reason) {
                    DotsResendReason.RETRY_SEND,
                    DotsResendReason.RETRY_RECEIVE,
                        -> {
                        // Uses a non-empty inputId as the round id and otherwise looks it up by
                        // msgId. The result is null when nothing is found or no recorder is bound.
                        val roundId = request.inputId?.takeIf { it.isNotEmpty() }
                            ?: messageRecorder?.findRoundId(request.msgId)
                        val originalRequest = if (roundId != null) {
                            messageRecorder?.getOutgoingRequest(roundId)
                        } else {
                            null
                        }
                        when {
                            // A resend counts as a real query only when the recorded original was
                            // a SendMessage. If the original cannot be found, neither callback
                            // fires.
                            roundId != null && originalRequest is DotsStreamRequest.SendMessage -> {
                                onConversationUsed()
                                onRealQuerySent(roundId)
                            }

                            originalRequest is DotsStreamRequest.SendMessageNoReply -> {
                                onConversationUsed()
                            }
                        }
                    }

                    // Regeneration cancels first-bubble tracking and never reports a real query.
                    DotsResendReason.REGENERATE -> {
                        onFirstBubbleTrackingCancelled()
                    }

                    else -> Unit
                }
            }

            is DotsStreamRequest.SendInteractMessage,
            is DotsStreamRequest.InterruptStream,
            is DotsStreamRequest.RecoveryStream,
            DotsStreamRequest.ReleaseCurrentRoundLocally,
                -> {
                onFirstBubbleTrackingCancelled()
            }

            else -> Unit
        }
        // Only these four kinds enter STREAM_LOADING; no-reply, interrupt and local-release
        // requests leave the status alone. onFrameReceived only advances to generating from this
        // loading state.
        if (
            request is DotsStreamRequest.SendMessage ||
            request is DotsStreamRequest.SendInteractMessage ||
            request is DotsStreamRequest.ResendMessage ||
            request is DotsStreamRequest.RecoveryStream
        ) {
            statusManager?.updateDataStatus(DotsStatusManager.DataStatus.STREAM_LOADING)
        }
        super.sendRequest(request)
    }

    override fun onBind(dataContext: ChatAgentDataContext) {
        super.onBind(dataContext)
        statusManager = dataContext.findDataService(DotsStatusService::class.java)?.statusManager
        messageRecorder = dataContext.findDataService(DotsMessageRecorder::class.java)
        currentSessionId = dataContext.conversationId
        // Logged after the fields are set, so the trace shows the bound session and manager.
        logPauseTrace("onBind", type = dataContext.javaClass.simpleName)
    }

    override fun getDownlinkValidator(): DotsDownlinkValidator {
        return downlinkValidator
    }

    /**
     * Frames without a body are dropped before any parsing.
     */
    override fun onDataReceived(downMessage: DownMessage) {
        val body = downMessage.body ?: return
        val originalJson = body.toString(Charsets.UTF_8)
        // A frame recognised as a title event stops here, even when the event itself is discarded.
        if (handleTitleUpdate(originalJson)) {
            return
        }
        val adaptation = DotsLocationAuthorizationProtocol.adaptDownlink(
            json = originalJson,
            expectedSessionId = currentSessionId,
        )
        // The authorization event is delivered even when the frame is not forwarded afterwards.
        adaptation.event?.let(onLocationAuthorizationEvent)
        if (!adaptation.shouldForwardToDotsBase) {
            return
        }
        // Builds a new message carrying the adapted JSON body, copying messageId and extraInfo
        // from the original.
        val adaptedMessage = DownMessage().apply {
            messageId = downMessage.messageId
            this.body = adaptation.json.toByteArray(Charsets.UTF_8)
            extraInfo = downMessage.extraInfo
        }
        super.onDataReceived(adaptedMessage)
    }

    override fun onRelease(dataContext: ChatAgentDataContext) {
        super.onRelease(dataContext)
        statusManager = null
        messageRecorder = null
    }

    /**
     * APM records every frame. The status moves from loading to generating only through a
     * compare-and-set on this stream uuid, so only the first frame of a loading round logs the
     * transition. Later frames fail the swap silently, unless the status is already idle, which
     * logs a mismatch.
     */
    override fun onFrameReceived(uuid: String, frameIndex: Int) {
        DotsStreamAPMImpl.onFrameReceived(uuid = uuid, sequenceNumber = frameIndex)
        val manager = statusManager ?: return
        val nextStatus = DotsStatusManager.DataStatus.STREAM_GENERATING
        if (manager.compareAndSetDataStatus(DotsStatusManager.DataStatus.STREAM_LOADING, nextStatus, uuid)) {
            logPauseTrace(
                source = "first_frame",
                uuid = uuid,
                seq = frameIndex.toString(),
                type = "frame_received",
                status = nextStatus,
            )
        } else if (manager.dataStatus.value == DotsStatusManager.DataStatus.IDLE) {
            logPauseTrace("frame_ignored_status_mismatch", uuid, frameIndex.toString(), "frame_received")
        }
    }

    override fun onStreamExit(source: String) {
        // Finishes APM streams by this instance's owner id, not by any single stream uuid, and
        // then resets the status to idle.
        DotsStreamAPMImpl.finishStreamsByOwner(uuid, source)
        val status = DotsStatusManager.DataStatus.IDLE
        logPauseTrace("stream_exit:$source", type = "stream_exit", status = status)
        statusManager?.updateDataStatus(status)
    }

    override fun onStreamFrameLoss(
        uuid: String,
        source: String,
        frameIndex: Int,
        frameCount: Int,
        lossCount: Int,
        streamStatistics: DotsStreamStatistics,
    ) {
        // Reports the lost range ending at frameIndex + lossCount - 1. For example, frameIndex 5
        // with lossCount 3 gives a maximum buffered sequence of 7.
        DotsStreamAPMImpl.reportFrameLoss(
            uuid = uuid, source = source, expectedSeq = frameIndex,
            maxBufferedSeq = frameIndex + lossCount - 1, pendingCount = 0, statistics = streamStatistics,
        )
        // Frame loss ends the round as a failed real query and resets the status to idle.
        onRealQueryFailed(uuid)
        val status = DotsStatusManager.DataStatus.IDLE
        logPauseTrace(
            source = "frame_loss:$source",
            uuid = uuid,
            seq = frameIndex.toString(),
            type = "stream_frame_loss",
            status = status,
        )
        statusManager?.updateDataStatus(status)
    }

    override fun onStreamTimeout(
        uuid: String,
        source: String,
        frameIndex: Int,
        frameCount: Int,
        isFinal: Boolean,
        streamStatistics: DotsStreamStatistics,
    ) {
        // The stream is treated as still having an unconsumed token whenever the timeout was not
        // the final one.
        DotsStreamAPMImpl.reportTimeout(
            uuid = uuid, source = source,
            lastSeq = frameIndex, pendingCount = 0, hasUnconsumedToken = !isFinal, statistics = streamStatistics,
        )
        onRealQueryFailed(uuid)
        val status = DotsStatusManager.DataStatus.IDLE
        logPauseTrace(
            source = "timeout:$source",
            uuid = uuid,
            seq = frameIndex.toString(),
            type = "stream_timeout",
            status = status,
        )
        statusManager?.updateDataStatus(status)
    }

    override fun onUpstreamSuccess(upstream: Upstream, response: Any?) {
        val request = upstream.apiRequest
        val roundId = upstream.roundId
        val type = getUpstreamType(upstream)
        val resp = response as? DotsStreamUserSendResponse
        // The msgId comes from the send response when there is one. Otherwise the round id is used
        // for Regenerate, and an empty string for every other upstream.
        val msgId = resp?.msgId ?: when (upstream) {
            // Regenerate 时以 roundId 作为 msgId
            is Upstream.Regenerate -> roundId
            else -> ""
        }
        DotsStreamAPMImpl.recordUpstreamStartWithRec(
            uuid = roundId,
            reportBeginCost = upstream.startedAtMs,
            upstreamType = type,
            conversationId = currentSessionId,
            source = getApmSource(),
            messageId = msgId,
            errorCode = 0,
            ownerId = uuid,
            payloadType = getInputTypeSummary(upstream),
            cancelReason = getCancelReason(upstream),
            renderRequestId = request.requestId,
        )
        // Only send, retrySend and retryReceive report a send result. Interact, no-reply,
        // regenerate and cancel upstreams do not.
        if (RETRIABLE_UPSTREAM_TYPES.contains(type)) {
            onSendMessageUpstreamResult(true, roundId, "")
        }
        if (type == "cancel") {
            logPauseTrace("cancel_success", roundId, type = type)
        }
    }

    override fun onUpstreamFailure(upstream: Upstream, errorCode: Int, info: String) {
        val request = upstream.apiRequest
        val roundId = upstream.roundId
        val type = getUpstreamType(upstream)
        DotsStreamAPMImpl.recordUpstreamFailure(
            uuid = roundId,
            reportBeginCost = upstream.startedAtMs,
            upstreamType = type,
            conversationId = currentSessionId,
            source = getApmSource(),
            errMsg = info,
            errorCode = 0,
            payloadType = getInputTypeSummary(upstream),
            cancelReason = getCancelReason(upstream),
            renderRequestId = request.requestId,
        )
        // A failed real-query send is reported both as a failed query and as a negative send
        // result carrying the error info.
        if (RETRIABLE_UPSTREAM_TYPES.contains(type)) {
            onRealQueryFailed(roundId)
            onSendMessageUpstreamResult(false, roundId, info)
        }
        // No-reply and cancel failures only log and keep the current status. Send, retry, interact
        // and regenerate failures reset the status to idle.
        when (type) {
            "noreply",
            "noreplyRetry",
                -> {
                logPauseTrace("noreply_failure", roundId, type = type)
            }

            "cancel" -> {
                logPauseTrace("cancel_failure", roundId, type = type)
            }

            else -> {
                val status = DotsStatusManager.DataStatus.IDLE
                logPauseTrace("upstream_failure", roundId, type = type, status = status)
                statusManager?.updateDataStatus(status)
            }
        }
    }

    override fun rekeyContext(oldUuid: String, newUuid: String) {
        // The callback is told about the new round id before APM re-keys its stream.
        onRealQueryRoundIdChanged(oldUuid, newUuid)
        DotsStreamAPMImpl.rekeyAndRstartStream(oldUuid, newUuid)
    }

    /**
     * Maps each upstream variant to the type string that APM and RETRIABLE_UPSTREAM_TYPES use. A
     * send retry becomes retrySend only for RETRY_SEND; any other retry reason becomes
     * retryReceive.
     */
    private fun getUpstreamType(upstream: Upstream): String {
        return when (upstream) {
            is Upstream.Send -> when (val mode = upstream.mode) {
                SendMode.Initial -> "send"
                is SendMode.Retry -> if (mode.reason == DotsResendReason.RETRY_SEND) "retrySend" else "retryReceive"
            }

            is Upstream.SendNoReply -> when (upstream.mode) {
                SendMode.Initial -> "noreply"
                is SendMode.Retry -> "noreplyRetry"
            }

            is Upstream.SendInteract -> when (upstream.mode) {
                SendMode.Initial -> "interact"
                is SendMode.Retry -> "interactRetry"
            }

            is Upstream.Regenerate -> "regenerate"

            is Upstream.Cancel -> "cancel"
        }
    }

    private fun getCancelReason(upstream: Upstream): String {
        // Non-cancel upstreams report an empty cancel reason.
        val cancelUpstream = upstream as? Upstream.Cancel ?: return ""
        return when (cancelUpstream.trigger) {
            Upstream.Cancel.Trigger.USER_SEND_MESSAGE -> "sendNewMessage"
            Upstream.Cancel.Trigger.USER_INITIATIVE -> "userInitiative"
            Upstream.Cancel.Trigger.STREAM_TIMEOUT -> "timeout"
        }
    }

    /**
     * Summarises the input of an initial Send only, keeping the first type seen in each category
     * and joining them in image, file, text order. For example, elements TEXT, IMAGE_SEARCH, IMAGE
     * give "IMAGE_SEARCH+TEXT", and no typed elements give an empty string.
     */
    private fun getInputTypeSummary(upstream: Upstream): String {
        val sendUpstream = upstream as? Upstream.Send ?: return ""
        if (sendUpstream.mode != SendMode.Initial) {
            return ""
        }
        var image = ""
        var file = ""
        var text = ""
        sendUpstream.request.message.inputElements.forEach { element ->
            val type = element.params.type ?: return@forEach
            when (type) {
                "IMAGES",
                "IMAGE",
                "IMAGE_SEARCH",
                    -> {
                    if (image.isEmpty()) {
                        image = type
                    }
                }

                "TEXT" -> {
                    if (text.isEmpty()) {
                        text = type
                    }
                }

                else -> {
                    if (file.isEmpty()) {
                        file = type
                    }
                }
            }
        }
        return listOf(image, file, text).filter { it.isNotEmpty() }.joinToString("+")
    }

    // 返回 true 表示该帧已作为标题事件处理，不再向下转发
    private fun handleTitleUpdate(rawJson: String): Boolean {
        // A quick substring check lets most frames skip JSON parsing. A frame that contains the
        // text but is not an agent.event title event still returns false and is forwarded.
        if (!rawJson.contains(TITLE_EVENT_TYPE)) return false
        return try {
            val root = JsonParser.parseString(rawJson)
            if (!root.isJsonObject) return false
            val rootObj = root.asJsonObject
            val data = getJsonObject(rootObj, "data") ?: return false
            if (getJsonString(rootObj, "type") != "agent.event" ||
                getJsonString(data, "event_type") != TITLE_EVENT_TYPE
            ) return false

            val sessionId = getJsonString(data, "session_id")
            val payload = getJsonObject(data, "payload")
            val title = payload?.let { getJsonString(it, "session_title") }
                .orEmpty()

            // Only a seq that reads as "-1" is accepted, and a numeric -1 primitive also reads
            // that way. Every drop branch below still consumes the frame.
            val seq = getJsonString(rootObj, "seq")
            if (seq != "-1") {
                log.warnWithTag(
                    "dian-RebekaDotsStream",
                    "drop title event with invalid seq, sessionId=$sessionId"
                )
            } else if (sessionId.isBlank() || sessionId != currentSessionId) {
                log.warnWithTag(
                    "dian-RebekaDotsStream",
                    "drop title event for another session, frame=$sessionId, current=$currentSessionId"
                )
            } else if (title.isBlank()) {
                log.warnWithTag(
                    "dian-RebekaDotsStream",
                    "drop title event with empty session_title, sessionId=$sessionId"
                )
            } else {
                // Emits the title to downstream consumers only when all three checks pass.
                produceData(DotsStreamChatTitleData(sessionId = sessionId, title = title))
            }
            true
        } catch (e: JsonParseException) {
            log.errorWithTag("dian-RebekaDotsStream", "parse title event failed: ${e.message}")
            // Malformed JSON that contains the title marker is also consumed rather than
            // forwarded.
            true
        }
    }

    private fun getJsonObject(obj: JsonObject, key: String): JsonObject? {
        // Returns null both for a missing key and for a value that is not an object.
        val element = obj.get(key) ?: return null
        return if (element.isJsonObject) element.asJsonObject else null
    }

    private fun getJsonString(obj: JsonObject, key: String): String {
        // Missing keys and non-primitive values both read as an empty string, so callers compare
        // against "" instead of checking for null.
        val element = obj.get(key) ?: return ""
        return if (element.isJsonPrimitive) element.asJsonPrimitive.asString else ""
    }

    /**
     * An empty uuid prints as n/a and a null status as unchanged. The manager's identity hash
     * shows which status manager instance was bound when the trace was written.
     */
    private fun logPauseTrace(
        source: String,
        uuid: String = "",
        seq: String = "n/a",
        type: String,
        status: DotsStatusManager.DataStatus? = null,
    ) {
        val manager = statusManager
        log.debugWithTag(
            tag = "dian-RebekaDotsStream",
            msg = "pause_trace source=$source, sessionId=$currentSessionId, uuid=${uuid.ifEmpty { "n/a" }}, seq=$seq, type=$type, currentStatus=${manager?.dataStatus?.value}, nextStatus=${status ?: "unchanged"}, manager=${manager?.let { System.identityHashCode(it) }}",
        )
    }

    companion object {
        /**
         * Upstream types that count as real user queries for the send-result and query-failure
         * callbacks.
         */
        private val RETRIABLE_UPSTREAM_TYPES = setOf("send", "retrySend", "retryReceive")
        /**
         * Used both as the substring pre-check and as the exact event_type value.
         */
        private const val TITLE_EVENT_TYPE = "conversation.title.updated"
    }
}
