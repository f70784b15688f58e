package com.lorvodex.dots.data.transceiver

import android.os.SystemClock
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.lorvodex.chat_agent.ChatAgentDataContext
import com.lorvodex.chat_agent.stream.ChatAgentLongLinkClient
import com.lorvodex.chat_agent.transceiver.ChatAgentDataTransceiver
import com.lorvodex.chat_agent.util.ChatAgentLog
import com.lorvodex.dots.DotsBusinessType
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.data.DotsInterruptReason
import com.lorvodex.dots.data.DotsResendReason
import com.lorvodex.dots.data.model.DotsExceptionData
import com.lorvodex.dots.data.model.DotsInterruptData
import com.lorvodex.dots.data.model.DotsMessageInfoUpdateData
import com.lorvodex.dots.data.model.DotsNoReplySendSucceededData
import com.lorvodex.dots.data.model.DotsResendMessageData
import com.lorvodex.dots.data.model.DotsSendMessageData
import com.lorvodex.dots.data.request.DotsStreamRequest
import com.lorvodex.dots.data.transceiver.mock.DotsDebugManager
import com.lorvodex.dots.data.transceiver.mock.DotsLongLinkClient
import com.lorvodex.dots.data.transceiver.mock.MockDotsLongLinkClient
import com.lorvodex.dots.data.transceiver.mock.MockDotsLongLinkServer
import com.lorvodex.dots.data.transceiver.mock.RealDotsLongLinkClient
import com.lorvodex.dots.entities.content.DotsInputPayload
import com.lorvodex.dots.entities.recovery.DotsCelestialMessagesResponse
import com.lorvodex.dots.entities.stream.DotsAsyncAgentData
import com.lorvodex.dots.entities.stream.DotsStreamAgentEndData
import com.lorvodex.dots.entities.stream.DotsStreamAgentErrorData
import com.lorvodex.dots.entities.stream.DotsStreamAgentReplayBoundarySignal
import com.lorvodex.dots.entities.stream.DotsStreamAgentResponse
import com.lorvodex.dots.entities.stream.DotsStreamAgentStartSignal
import com.lorvodex.dots.entities.stream.DotsStreamMessageType
import com.lorvodex.dots.entities.stream.DotsStreamUserCancelData
import com.lorvodex.dots.entities.stream.DotsStreamUserInteractData
import com.lorvodex.dots.entities.stream.DotsStreamUserRecreateData
import com.lorvodex.dots.entities.stream.DotsStreamUserSendData
import com.lorvodex.dots.entities.stream.DotsStreamUserSkipThinkingData
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.message.DownMessage
import com.lorvodex.longlink.message.UpMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.PriorityQueue
import java.util.UUID
import com.lorvodex.dots.entities.stream.DotsStreamRequest as DotsStreamApiRequest

/**
 * Carries one conversation's streamed answers between the chat network (the long link, or its
 * in-process mock) and the message managers. Requests go up as protocol messages; down frames are
 * checked by the downlink validator, put in seq order and produced as stream data. Network
 * callbacks and timers post to [eventChannel]; its events run one at a time on the main thread.
 */
open class DotsStreamTransceiver : ChatAgentDataTransceiver<DotsStreamRequest>(), ChatAgentLongLinkClient.DataCallback {

    val log: ChatAgentLog = ChatAgentLog.forBusinessType(DotsBusinessType)

    val gson: Gson get() = com.lorvodex.dots.data.transceiver.gson

    val eventChannel: Channel<TransceiverEvent> = Channel(Channel.UNLIMITED)

    var sessionId: String = ""
        private set

    var attachAnchorInfo: DotsStreamRequest.AttachAnchorInfo? = null
    var lastReplyTo: String? = null
    var skipThinkingInFlightProcessId: String = ""

    private var source: String = ""
    private var firstQuestionConsumed = false

    // The round being received: the input it replies to, the request id the frames carry, and
    // whether the server has acknowledged the send.
    private var currentInputId: String = ""
    private var currentRequestId: String = ""
    private var receiving = false
    private var nextSeq = -1
    private var frameCount = 0
    private val pendingFrames = PriorityQueue<DotsStreamAgentResponse>(SeqComparator<DotsStreamAgentResponse>())
    private val awaitingFrames = ArrayList<DotsStreamAgentResponse>()
    private val recoveryGap = DotsRecoveryGap()
    private val outgoingRequests = HashMap<String, DotsStreamRequest.Retriable>()

    private var sdkFrameCount = 0
    private var awaitingBufferedTotal = 0
    private var requestIdDropCount = 0
    private var noActiveRoundDropCount = 0

    private var scope: CoroutineScope? = null
    private var timeoutJob: Job? = null
    private var client: DotsLongLinkClient? = null

    sealed class SendMode {
        object Initial : SendMode() {
            override fun toString(): String = "Initial"
        }

        data class Retry(val reason: DotsResendReason) : SendMode()
    }

    sealed class Upstream(
        val apiRequest: DotsStreamApiRequest<*>,
        val roundId: String,
        val startedAtMs: Long,
    ) {
        class Send(
            apiRequest: DotsStreamApiRequest<*>,
            roundId: String,
            startedAtMs: Long,
            val request: DotsStreamRequest.SendMessage,
            val mode: SendMode,
        ) : Upstream(apiRequest, roundId, startedAtMs)

        class SendNoReply(apiRequest: DotsStreamApiRequest<*>, roundId: String, startedAtMs: Long, val mode: SendMode) :
            Upstream(apiRequest, roundId, startedAtMs)

        class SendInteract(apiRequest: DotsStreamApiRequest<*>, roundId: String, startedAtMs: Long, val mode: SendMode) :
            Upstream(apiRequest, roundId, startedAtMs)

        class Regenerate(apiRequest: DotsStreamApiRequest<*>, roundId: String, startedAtMs: Long) :
            Upstream(apiRequest, roundId, startedAtMs)

        class Cancel(apiRequest: DotsStreamApiRequest<*>, roundId: String, startedAtMs: Long, val trigger: Trigger) :
            Upstream(apiRequest, roundId, startedAtMs) {
            enum class Trigger { USER_SEND_MESSAGE, USER_INITIATIVE, STREAM_TIMEOUT }
        }
    }

    sealed class TransceiverEvent {
        class RequestResult(val action: () -> Unit) : TransceiverEvent()
        object Timeout : TransceiverEvent()
        class Downlink(val response: DotsStreamAgentResponse) : TransceiverEvent()
    }

    // region hooks for subclasses

    open fun decorateUpstreamExtra(extra: MutableMap<String, Any?>) {
        attachAnchorInfo?.let { extra["anchor"] = it }
        lastReplyTo?.let { extra["last_reply_to"] = it }
    }

    open fun getProtocolSessionId(): String = sessionId

    open fun resolveEnvelopeBiz(): String = DotsModuleCenter.instance.streamModule.sessionId

    open fun resolveServiceId(): String = ""

    open fun getDownlinkValidator(): DotsDownlinkValidator = defaultValidator

    open fun tryAttachDirectDownlinkReceivingWhenInputEmpty(response: DotsStreamAgentResponse): Boolean =
        DotsDebugManager.enableDirectDownlinkRender

    open fun onFrameReceived(uuid: String, frameIndex: Int) {}

    open fun onStreamExit(source: String) {}

    open fun onStreamFrameLoss(
        uuid: String,
        source: String,
        frameIndex: Int,
        frameCount: Int,
        lossCount: Int,
        streamStatistics: DotsStreamStatistics,
    ) {}

    open fun onStreamTimeout(
        uuid: String,
        source: String,
        frameIndex: Int,
        frameCount: Int,
        isFinal: Boolean,
        streamStatistics: DotsStreamStatistics,
    ) {}

    open fun onUpstreamSuccess(upstream: Upstream, response: Any?) {}

    open fun onUpstreamFailure(upstream: Upstream, errorCode: Int, info: String) {}

    open fun rekeyContext(oldUuid: String, newUuid: String) {}

    open fun getApmSource(): String = source

    // endregion

    override fun onBind(dataContext: ChatAgentDataContext) {
        sessionId = dataContext.conversationId
        val eventScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        scope = eventScope
        eventScope.launch {
            for (event in eventChannel) {
                handleEvent(event)
            }
        }
        val linkClient = if (DotsDebugManager.enableMock) {
            MockDotsLongLinkClient(MockDotsLongLinkServer.get())
        } else {
            RealDotsLongLinkClient(
                ChatAgentLongLinkClient.getOrCreate(DotsBusinessType, DotsModuleCenter.instance.streamModule.streamId)
            )
        }
        client = linkClient
        linkClient.registerCallback(this)
        linkClient.startReceive()
    }

    override fun onRelease(dataContext: ChatAgentDataContext) {
        client?.unregisterCallback(this)
        client = null
        timeoutJob = null
        scope?.cancel()
        scope = null
    }

    override fun onDataReceived(downMessage: DownMessage) {
        val body = downMessage.body ?: return
        val response = runCatching {
            gson.fromJson(String(body, Charsets.UTF_8), DotsStreamAgentResponse::class.java)
        }.onFailure {
            log.warnWithTag(TAG, "parse down frame failed, mid=${downMessage.messageId}, err=${it.message}")
        }.getOrNull() ?: return
        eventChannel.trySend(TransceiverEvent.Downlink(response))
    }

    override fun sendRequest(request: DotsStreamRequest) {
        when (request) {
            is DotsStreamRequest.AttachSource -> source = request.source
            is DotsStreamRequest.AttachLastReplyTo -> lastReplyTo = request.replyTo
            is DotsStreamRequest.AttachAnchorInfo -> attachAnchorInfo = request
            is DotsStreamRequest.SendMessage -> {
                interruptCurrentRound(DotsInterruptReason.USER_SEND_MESSAGE)
                outgoingRequests[request.message.id] = request
                produceData(DotsSendMessageData(request.message.id, request.message, true))
                handleSendMessage(request, SendMode.Initial)
            }

            is DotsStreamRequest.SendMessageNoReply -> {
                interruptCurrentRound(DotsInterruptReason.USER_SEND_MESSAGE)
                outgoingRequests[request.message.id] = request
                produceData(DotsSendMessageData(request.message.id, request.message, false))
                handleSendMessageNoReply(request.message, SendMode.Initial)
            }

            is DotsStreamRequest.SkipThinking -> handleSkipThinking(request.thinkingMsgId)
            is DotsStreamRequest.SendInteractMessage -> {
                interruptCurrentRound(DotsInterruptReason.USER_SEND_MESSAGE)
                outgoingRequests[request.msgId] = request
                handleSendInteractMessage(request, SendMode.Initial)
            }

            is DotsStreamRequest.ResendMessage -> handleResend(request)
            is DotsStreamRequest.RecoveryStream -> handleRecovery(request)
            is DotsStreamRequest.InterruptStream -> interruptCurrentRound(request.reason)
            DotsStreamRequest.ReleaseCurrentRoundLocally -> {
                if (currentInputId.isNotEmpty()) {
                    resetStreamState()
                    onStreamExit("release_locally")
                }
            }

            DotsStreamRequest.MarkEntryConsumedFirstQuestion -> markFirstQuestionConsumed()
        }
    }

    // region upstream

    private fun handleSendMessage(request: DotsStreamRequest.SendMessage, mode: SendMode) {
        val inputId = request.message.id
        val apiRequest = buildSendRequest(DotsStreamMessageType.USER_MESSAGE_SEND, request.message, request.extra)
        startRound(inputId, apiRequest.requestId)
        val upstream = Upstream.Send(apiRequest, inputId, SystemClock.elapsedRealtime(), request, mode)
        log.infoWithTag(TAG, "handleSendMessage[mode=$mode], uuid: $inputId, requestId: ${apiRequest.requestId}")
        sendUpstream(
            apiRequest,
            SendMessageCallback(this, false, false, SendMessageTypeToken().type, this, mode, inputId, upstream)
        )
    }

    private fun handleSendMessageNoReply(message: DotsInputMessage, mode: SendMode) {
        val inputId = message.id
        val apiRequest = buildSendRequest(DotsStreamMessageType.USER_MESSAGE_NOREPLY, message, emptyMap())
        val upstream = Upstream.SendNoReply(apiRequest, inputId, SystemClock.elapsedRealtime(), mode)
        val requestId = apiRequest.requestId
        sendUpstream(
            apiRequest,
            SendNoReplyCallback(
                this, false, false, SendMessageNoReplyTypeToken().type, this,
                mode, inputId, upstream, requestId,
                mode, inputId, upstream, requestId,
                message,
            )
        )
    }

    private fun handleSendInteractMessage(request: DotsStreamRequest.SendInteractMessage, mode: SendMode) {
        val inputId = request.msgId
        val extra = HashMap<String, Any?>(request.extra)
        decorateUpstreamExtra(extra)
        val apiRequest = buildApiRequest(
            DotsStreamMessageType.USER_MESSAGE_INTERACT,
            DotsStreamUserInteractData(getProtocolSessionId(), request.msgId, request.replyTo, extra.nonNullValues()),
        )
        startRound(inputId, apiRequest.requestId)
        val upstream = Upstream.SendInteract(apiRequest, inputId, SystemClock.elapsedRealtime(), mode)
        sendUpstream(
            apiRequest,
            SendInteractMessageCallback(
                this, false, false, SendInteractResponseType().type, this, mode, inputId, request.msgId, upstream
            )
        )
    }

    private fun handleResend(request: DotsStreamRequest.ResendMessage) {
        val inputId = request.inputId?.takeIf { it.isNotEmpty() } ?: request.msgId
        interruptCurrentRound(DotsInterruptReason.USER_SEND_MESSAGE)
        produceData(DotsResendMessageData(request.msgId, request.inputId, request.reason))
        if (request.reason == DotsResendReason.REGENERATE) {
            val extra = HashMap<String, Any?>()
            decorateUpstreamExtra(extra)
            val apiRequest = buildApiRequest(
                DotsStreamMessageType.USER_MESSAGE_RECREATE,
                DotsStreamUserRecreateData(getProtocolSessionId(), request.msgId, inputId, source, extra.nonNullValues()),
            )
            startRound(inputId, apiRequest.requestId)
            val upstream = Upstream.Regenerate(apiRequest, inputId, SystemClock.elapsedRealtime())
            sendUpstream(
                apiRequest,
                RegenerateCallback(
                    this, false, true, RegenerateResponseType().type, this, request, upstream, inputId, upstream, inputId
                )
            )
            return
        }
        val mode = SendMode.Retry(request.reason)
        when (val original = outgoingRequests[inputId]) {
            is DotsStreamRequest.SendMessage -> handleSendMessage(original, mode)
            is DotsStreamRequest.SendMessageNoReply -> handleSendMessageNoReply(original.message, mode)
            is DotsStreamRequest.SendInteractMessage -> handleSendInteractMessage(original, mode)
            null -> {
                log.warnWithTag(TAG, "resend: no outgoing request for $inputId")
                produceData(DotsExceptionData(inputId, DotsExceptionData.Cause.USER_INPUT_SEND_FAILED))
            }
        }
    }

    private fun handleSkipThinking(thinkingMsgId: String) {
        val processId = currentRequestId
        if (processId.isEmpty() || skipThinkingInFlightProcessId == processId) {
            return
        }
        skipThinkingInFlightProcessId = processId
        val apiRequest = buildApiRequest(
            DotsStreamMessageType.USER_MESSAGE_SKIP_THINKING,
            DotsStreamUserSkipThinkingData(processId),
        )
        sendUpstream(
            apiRequest,
            SkipThinkingCallback(
                this, false, false, SkipThinkingTypeToken().type, this, processId, thinkingMsgId, processId, thinkingMsgId
            )
        )
    }

    private fun sendCancel(inputId: String, requestId: String, trigger: Upstream.Cancel.Trigger) {
        val apiRequest = DotsStreamApiRequest(
            requestId = requestId,
            type = DotsStreamMessageType.USER_MESSAGE_CANCEL.value,
            biz = resolveEnvelopeBiz(),
            data = DotsStreamUserCancelData(getProtocolSessionId(), inputId, lastReplyTo.orEmpty(), source),
        )
        val upstream = Upstream.Cancel(apiRequest, inputId, SystemClock.elapsedRealtime(), trigger)
        sendUpstream(
            apiRequest,
            SendCancelRequestCallback(
                this, false, true, SendCancelRequestTypeToken().type, this, inputId, upstream, this, upstream
            )
        )
    }

    private fun buildSendRequest(
        type: DotsStreamMessageType,
        message: DotsInputMessage,
        requestExtra: Map<String, Any>,
    ): DotsStreamApiRequest<DotsStreamUserSendData> {
        val inputs = JsonArray()
        message.inputElements.forEach { inputs.add(it.params.toJson()) }
        val extra = HashMap<String, Any?>(requestExtra)
        decorateUpstreamExtra(extra)
        val requestId = UUID.randomUUID().toString()
        return DotsStreamApiRequest(
            requestId = requestId,
            type = type.value,
            biz = resolveEnvelopeBiz(),
            data = DotsStreamUserSendData(
                requestId = requestId,
                sessionId = getProtocolSessionId(),
                payload = DotsInputPayload(inputs = inputs),
                source = source,
                extra = extra.nonNullValues(),
            ),
        )
    }

    private fun <T> buildApiRequest(type: DotsStreamMessageType, data: T): DotsStreamApiRequest<T> =
        DotsStreamApiRequest(UUID.randomUUID().toString(), type.value, resolveEnvelopeBiz(), null, data)

    private fun sendUpstream(apiRequest: DotsStreamApiRequest<*>, callback: Callback) {
        val linkClient = client
        if (linkClient == null) {
            callback.onFailed(-1, "transceiver not bound")
            return
        }
        val message = UpMessage().apply {
            body = gson.toJson(apiRequest).toByteArray(Charsets.UTF_8)
            type = apiRequest.type
            serviceId = resolveServiceId()
        }
        linkClient.sendMessage(message, callback)
    }

    private fun HashMap<String, Any?>.nonNullValues(): Map<String, Any> {
        val result = HashMap<String, Any>()
        for ((key, value) in this) {
            if (value != null) result[key] = value
        }
        return result
    }

    // endregion

    // region round state, called by the request actions

    fun markFirstQuestionConsumed() {
        firstQuestionConsumed = true
    }

    /**
     * The server has acknowledged the send: [msgId] is its id for the input, so the round (and the
     * local message) moves to it, and frames waiting for the acknowledgement are let through.
     */
    fun handleStartReceiving(msgId: String, timestamp: String? = null) {
        val oldId = currentInputId
        if (oldId.isNotEmpty() && msgId.isNotEmpty() && oldId != msgId) {
            produceData(DotsMessageInfoUpdateData(oldId, msgId, timestamp))
            outgoingRequests.remove(oldId)?.let { outgoingRequests[msgId] = it }
            rekeyContext(oldId, msgId)
        }
        if (msgId.isNotEmpty()) {
            currentInputId = msgId
        }
        receiving = true
        produceData(DotsStreamAgentStartSignal(currentInputId))
        restartTimeoutTimer()
        val awaiting = ArrayList(awaitingFrames)
        awaitingFrames.clear()
        awaiting.forEach { handleDownlink(it, countFrame = false) }
    }

    fun handleInterruptReceiving() {
        if (currentInputId.isEmpty()) return
        resetStreamState()
        onStreamExit("interrupt_receiving")
    }

    fun resetStreamState() {
        currentInputId = ""
        currentRequestId = ""
        receiving = false
        nextSeq = -1
        frameCount = 0
        pendingFrames.clear()
        awaitingFrames.clear()
        recoveryGap.reset()
        timeoutJob?.cancel()
        timeoutJob = null
    }

    fun onNoReplySendSucceeded(msgId: String, timestamp: String, message: DotsInputMessage) {
        if (msgId.isNotEmpty() && msgId != message.id) {
            produceData(DotsMessageInfoUpdateData(message.id, msgId, timestamp))
        }
        produceData(DotsNoReplySendSucceededData(msgId.ifEmpty { message.id }))
    }

    fun applyRecoveryBackfill(replyTo: String, resp: DotsCelestialMessagesResponse) {
        if (replyTo != currentInputId) return
        val chunks = DotsStreamFrameValidator.validatedPullChunks(resp, currentRequestId, replyTo)
        produceData(DotsStreamAgentReplayBoundarySignal(true))
        chunks.forEach { acceptFrame(it) }
        produceData(DotsStreamAgentReplayBoundarySignal(false))
        if (currentInputId == replyTo) {
            handleStartReceiving(replyTo)
        }
    }

    fun applyRecoveryBackfillFailed(replyTo: String) {
        if (replyTo != currentInputId) return
        log.warnWithTag(TAG, "recovery backfill failed, replyTo=$replyTo")
        handleStartReceiving(replyTo)
    }

    fun onActiveRequestTokensResponse(turnId: String, startSeq: Int, response: DotsCelestialMessagesResponse?) {
        if (turnId != currentInputId || nextSeq != startSeq) return
        DotsStreamFrameValidator.validatedPullChunks(response, currentRequestId, turnId)
            .filter { it.seq >= nextSeq }
            .forEach { acceptFrame(it) }
        if (pendingFrames.isNotEmpty() && nextSeq == startSeq) {
            scheduleGapRecovery(retry = true)
        }
    }

    // endregion

    // region downlink

    private fun handleEvent(event: TransceiverEvent) {
        when (event) {
            is TransceiverEvent.RequestResult -> event.action.invoke()
            is TransceiverEvent.Downlink -> handleDownlink(event.response, countFrame = true)
            TransceiverEvent.Timeout -> handleTimeout()
        }
    }

    private fun handleDownlink(response: DotsStreamAgentResponse, countFrame: Boolean) {
        if (countFrame) sdkFrameCount++
        val info = DownlinkInfo(sessionId, currentInputId, currentRequestId, receiving)
        when (val decision = getDownlinkValidator().validate(response, info)) {
            DownlinkDecision.Accept -> acceptFrame(response)
            DownlinkDecision.AcceptAsAsync -> response.data?.let { produceData(DotsAsyncAgentData(it)) }
            DownlinkDecision.BufferUntilReady -> {
                awaitingFrames.add(response)
                awaitingBufferedTotal++
            }

            DownlinkDecision.TryAttachDirect -> {
                val replyTo = response.replyTo
                if (replyTo.isNotEmpty() && tryAttachDirectDownlinkReceivingWhenInputEmpty(response)) {
                    startRound(replyTo, response.requestId)
                    handleStartReceiving(replyTo)
                    acceptFrame(response)
                } else {
                    noActiveRoundDropCount++
                    log.warnWithTag(TAG, "drop frame without active round, type=${response.type}, seq=${response.seq}")
                }
            }

            is DownlinkDecision.Drop -> {
                requestIdDropCount++
                log.warnWithTag(TAG, "drop frame: ${decision.reason}")
            }
        }
    }

    private fun acceptFrame(response: DotsStreamAgentResponse) {
        if (!DotsStreamFrameValidator.isValid(response, currentRequestId, currentInputId)) {
            log.warnWithTag(TAG, "invalid frame, type=${response.type}, seq=${response.seq}")
            return
        }
        if (nextSeq < 0) {
            nextSeq = response.seq
        }
        when {
            response.seq < nextSeq -> log.infoWithTag(TAG, "repeated frame, seq=${response.seq}, next=$nextSeq")
            response.seq > nextSeq -> {
                pendingFrames.add(response)
                scheduleGapRecovery()
            }

            else -> {
                deliverFrame(response)
                while (receiving || currentInputId.isNotEmpty()) {
                    val head = pendingFrames.peek() ?: break
                    if (head.seq > nextSeq) break
                    pendingFrames.poll()
                    if (head.seq == nextSeq) deliverFrame(head)
                }
                if (pendingFrames.isEmpty()) {
                    recoveryGap.reset()
                } else {
                    scheduleGapRecovery()
                }
            }
        }
    }

    private fun deliverFrame(response: DotsStreamAgentResponse) {
        val data = response.data ?: return
        nextSeq = response.seq + 1
        frameCount++
        onFrameReceived(currentInputId, response.seq)
        produceData(data)
        if (data is DotsStreamAgentEndData || data is DotsStreamAgentErrorData) {
            outgoingRequests.remove(currentInputId)
            resetStreamState()
            onStreamExit(if (data is DotsStreamAgentEndData) "end" else "error")
        } else {
            restartTimeoutTimer()
        }
    }

    /**
     * A seq gap asks the server for the missing frames: at once the first time, then after the
     * gap's retry delays. When the attempts run out, the gap is given up and the buffered frames
     * go on in order.
     */
    private fun scheduleGapRecovery(retry: Boolean = false) {
        val eventScope = scope ?: return
        if (!recoveryGap.moveTo(nextSeq) && !retry) return
        val delayMs = recoveryGap.delayMs(0L, immediateFirst = true)
        if (delayMs == null || !recoveryGap.beginAttempt()) {
            val lossCount = (pendingFrames.peek()?.seq ?: nextSeq) - nextSeq
            onStreamFrameLoss(currentInputId, "seq_gap", nextSeq, frameCount, lossCount, statistics())
            pendingFrames.peek()?.let { nextSeq = it.seq }
            recoveryGap.reset()
            pendingFrames.poll()?.let { acceptFrame(it) }
            return
        }
        val turnId = currentInputId
        val requestId = currentRequestId
        val startSeq = nextSeq
        eventScope.launch {
            prepareActiveRequestTokens(delayMs, turnId, requestId, startSeq)
        }
    }

    private fun handleRecovery(request: DotsStreamRequest.RecoveryStream) {
        interruptCurrentRound(DotsInterruptReason.USER_SEND_MESSAGE)
        startRound(request.replyTo, request.requestId)
        val eventScope = scope ?: return
        eventScope.launch {
            val response = runCatching {
                DotsModuleCenter.instance.dataSourceModule.getCelestialAiMessages(sessionId, request.replyTo, request.requestId)
            }.onFailure {
                log.errorWithThrowable(TAG, "recovery backfill failed, replyTo=${request.replyTo}", it)
            }.getOrNull()
            val action: () -> Unit = if (response != null) {
                RecoveryBackfillAction(this@DotsStreamTransceiver, request.replyTo, response)
            } else {
                RecoveryBackfillFailedAction(this@DotsStreamTransceiver, request.replyTo)
            }
            eventChannel.trySend(TransceiverEvent.RequestResult(action))
        }
    }

    private fun handleTimeout() {
        val inputId = currentInputId
        if (inputId.isEmpty()) return
        log.warnWithTag(TAG, "stream timeout, uuid=$inputId, next=$nextSeq, frames=$frameCount")
        onStreamTimeout(inputId, "timer", nextSeq, frameCount, true, statistics())
        if (currentRequestId.isNotEmpty()) {
            sendCancel(inputId, currentRequestId, Upstream.Cancel.Trigger.STREAM_TIMEOUT)
        }
        resetStreamState()
        produceData(DotsExceptionData(inputId, DotsExceptionData.Cause.STREAM_TIMEOUT))
    }

    private fun interruptCurrentRound(reason: DotsInterruptReason) {
        val inputId = currentInputId
        if (inputId.isEmpty()) return
        val trigger = if (reason == DotsInterruptReason.USER_SEND_MESSAGE) {
            Upstream.Cancel.Trigger.USER_SEND_MESSAGE
        } else {
            Upstream.Cancel.Trigger.USER_INITIATIVE
        }
        sendCancel(inputId, currentRequestId, trigger)
        resetStreamState()
        produceData(DotsInterruptData(inputId, reason))
        onStreamExit("interrupt")
    }

    private fun startRound(inputId: String, requestId: String) {
        resetStreamState()
        currentInputId = inputId
        currentRequestId = requestId
        restartTimeoutTimer()
    }

    private fun restartTimeoutTimer() {
        timeoutJob?.cancel()
        val eventScope = scope ?: return
        val timeoutMs = DotsModuleCenter.instance.configModule.getTimeoutMillis()
        timeoutJob = eventScope.launch {
            delay(timeoutMs)
            TimeoutTimerAction(this@DotsStreamTransceiver).invoke()
        }
    }

    private fun statistics(): DotsStreamStatistics = DotsStreamStatistics(
        sdkFrameCount = sdkFrameCount,
        awaitingSize = awaitingFrames.size,
        awaitingBufferedTotal = awaitingBufferedTotal,
        requestIdDropCount = requestIdDropCount,
        noActiveRoundDropCount = noActiveRoundDropCount,
    )

    // endregion

    companion object {
        private const val TAG = "DotsStreamChain"
        private val defaultValidator: DotsDownlinkValidator = DefaultDotsDownlinkValidator()
    }
}
