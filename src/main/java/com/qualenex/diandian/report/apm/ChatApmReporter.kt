/*
 * Reports each stage of one chat message as an APM span under the message's trace id: send, server
 * ack, first downlink, parse, first response and rendering. Each public method either starts a
 * span and returns its handle for a later finish call, or records a span that is already complete,
 * with its duration taken from ChatApmTraceStore. ChatApmTraceStore holds the state shared between
 * calls for each trace: the last span id, plus the input type, session type and page context.
 * Every new span takes that last span id as its parent, and each recorded or finished span passes
 * its own id back through recordLastSpanId. Every public method except finishSpan catches any
 * Throwable and logs it, so the start methods return null and the finish methods accept a null
 * handle.
 */
package com.qualenex.diandian.report.apm

import com.qualenex.common.apmtracker.monitor.ApmMonitor
import com.qualenex.common.apmtracker.monitor.ApmMonitorInput
import com.qualenex.common.apmtracker.monitor.ApmSpanHandle
import com.qualenex.common.apmtracker.monitor.ApmSpanKind
import com.qualenex.common.apmtracker.monitor.ApmSpanResult
import com.qualenex.common.apmtracker.monitor.ApmSpanStatus
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.model.PushMessage
import com.qualenex.diandian.model.SendMessage
import com.qualenex.diandian.model.UpMessageEvent
import com.lorvodex.xhs.log.XHSLog

/**
 * Holds no fields of its own; everything that links one call to the next lives in
 * ChatApmTraceStore.
 */
object ChatApmReporter {
    /**
     * Starts the send span. endTrace receives the resolved input type and session type before the
     * span is built, and its snapshot supplies the parent span id and page context; a null
     * snapshot leaves both null. The returned handle is closed later by reportSendResult or one of
     * the error finishers.
     */
    fun startMessageSend(message: SendMessage, sessionType: String): ApmSpanHandle? {
        return try {
            val inputType = resolveInputType(message)
            val snapshot = ChatApmTraceStore.endTrace(message.traceId, inputType, sessionType)
            startSpan(
                spanName = "diandian_and_chat_message_send",
                traceId = message.traceId,
                operationName = "chat.message.send",
                parentSpanId = snapshot?.lastSpanId,
                snapshot = snapshot,
                component = "ChatViewModel",
                attributes = mapOf(
                    "longlinkEvent" to message.event,
                    "inputType" to inputType,
                    "sessionType" to sessionType
                )
            )
        } catch (e: Throwable) {
            // Reporting must not break sending, so a failure in the store or the monitor is only
            // logged and the caller gets a null handle, which every finisher accepts.
            XHSLog.errorAppLogWithThrowable("dian-ChatApmReporter", "chat apm report error", e)
            null
        }
    }

    /**
     * Records a send_ack span that is already finished, marked ERROR/FAIL. The same code is sent
     * as both serverCode and errorCode, widened to Long, and the message is cleaned by
     * sanitizeErrorMessage.
     */
    fun reportSendFailure(
        sendMessage: SendMessage,
        code: Int,
        errorMsg: String?,
        errorType: String,
        sessionType: String
    ) {
        try {
            recordSendAck(
                message = sendMessage,
                sessionType = sessionType,
                status = ApmSpanStatus.ERROR,
                result = ApmSpanResult.FAIL,
                attributes = mapOf(
                    "serverCode" to code.toLong(),
                    "errorCode" to code.toLong(),
                    "errorType" to errorType,
                    "errorMsg" to sanitizeErrorMessage(errorMsg)
                )
            )
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("dian-ChatApmReporter", "chat apm report error", e)
        }
    }

    /**
     * The success counterpart of reportSendFailure: OK/SUCCESS with serverCode as the only extra
     * attribute.
     */
    fun reportSendSuccess(sendMessage: SendMessage, code: Int, sessionType: String) {
        try {
            recordSendAck(
                message = sendMessage,
                sessionType = sessionType,
                status = ApmSpanStatus.OK,
                result = ApmSpanResult.SUCCESS,
                attributes = mapOf("serverCode" to code.toLong())
            )
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("dian-ChatApmReporter", "chat apm report error", e)
        }
    }

    fun reportSendResult(
        handle: ApmSpanHandle?,
        traceId: String,
        errorCode: Int? = null,
        errorType: String? = null,
        errorMsg: String? = null,
        throwable: Throwable? = null
    ) {
        // Any non-null error argument makes the call a failure. For example, errorCode = 0 with
        // everything else null still gives ERROR/FAIL and sendResult "fail".
        val isSuccess = throwable == null && errorType == null && errorMsg == null && errorCode == null
        try {
            // errorType falls back to the exception's simple class name and errorMsg to its
            // message, so passing only a throwable fills both. These attributes go to finish
            // unfiltered, nulls included. With a null handle, finish is skipped and spanId is
            // null.
            val spanId = handle?.finish(
                status = if (isSuccess) ApmSpanStatus.OK else ApmSpanStatus.ERROR,
                result = if (isSuccess) ApmSpanResult.SUCCESS else ApmSpanResult.FAIL,
                attributes = mapOf(
                    "sendResult" to if (isSuccess) "success" else "fail",
                    "errorCode" to errorCode?.toLong(),
                    "errorType" to (errorType ?: resolveErrorType(throwable)),
                    "errorMsg" to sanitizeErrorMessage(errorMsg ?: throwable?.message)
                )
            )
            // Runs even when spanId is null, so the store gets whatever the finish call produced.
            ChatApmTraceStore.recordLastSpanId(traceId, spanId)
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("dian-ChatApmReporter", "chat apm report error", e)
        }
    }

    /**
     * reportError, reportThrowable and reportException build the same errorType/errorMsg pair. The
     * span status depends only on whether a throwable is given, so a call without one finishes the
     * span as OK/SUCCESS with both error attributes null.
     */
    fun reportError(handle: ApmSpanHandle?, traceId: String, throwable: Throwable? = null) {
        try {
            finishSpan(
                handle = handle,
                traceId = traceId,
                throwable = throwable,
                attributes = mapOf(
                    "errorType" to resolveErrorType(throwable),
                    "errorMsg" to sanitizeErrorMessage(throwable?.message)
                )
            )
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("dian-ChatApmReporter", "chat apm report error", e)
        }
    }

    fun reportThrowable(handle: ApmSpanHandle?, traceId: String, throwable: Throwable? = null) {
        try {
            finishSpan(
                handle = handle,
                traceId = traceId,
                throwable = throwable,
                attributes = mapOf(
                    "errorType" to resolveErrorType(throwable),
                    "errorMsg" to sanitizeErrorMessage(throwable?.message)
                )
            )
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("dian-ChatApmReporter", "chat apm report error", e)
        }
    }

    fun reportException(handle: ApmSpanHandle?, traceId: String, throwable: Throwable? = null) {
        try {
            finishSpan(
                handle = handle,
                traceId = traceId,
                throwable = throwable,
                attributes = mapOf(
                    "errorType" to resolveErrorType(throwable),
                    "errorMsg" to sanitizeErrorMessage(throwable?.message)
                )
            )
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("dian-ChatApmReporter", "chat apm report error", e)
        }
    }

    /**
     * Records the first downlink as a span that is already finished, with the elapsed time since
     * send as its duration.
     */
    fun reportFirstDownlink(pushMessage: PushMessage) {
        try {
            // When markFirstDownlink returns false, no span is recorded and the last span id is
            // left unchanged.
            if (!ChatApmTraceStore.markFirstDownlink(pushMessage.traceId)) return
            val snapshot = ChatApmTraceStore.getSnapshot(pushMessage.traceId)
            // If the store knows no send time, the span is still recorded, with a duration of 0
            // ms.
            val durationMs = ChatApmTraceStore.getElapsedSinceSend(pushMessage.traceId) ?: 0L
            val spanId = ApmMonitor.recordSpan(
                input = createMonitorInput(
                    spanName = "diandian_and_chat_first_downlink",
                    traceId = pushMessage.traceId,
                    operationName = "chat.message.first_downlink",
                    parentSpanId = snapshot?.lastSpanId,
                    snapshot = snapshot,
                    component = "ChatParseUseCase",
                    attributes = mapOf(
                        "longlinkEvent" to pushMessage.event,
                        "inputType" to snapshot?.inputType,
                        "sessionType" to snapshot?.sessionType
                    )
                ),
                durationMs = durationMs
            )
            ChatApmTraceStore.recordLastSpanId(pushMessage.traceId, spanId)
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("dian-ChatApmReporter", "chat apm report error", e)
        }
    }

    /**
     * Returns null without starting a span when markMessageRender reports false, so callers must
     * handle a null handle here as well as after an error. renderStage is always "list_update".
     */
    fun startMessageRender(traceId: String, messageType: String, isUpdate: Boolean): ApmSpanHandle? {
        return try {
            if (!ChatApmTraceStore.markMessageRender(traceId)) return null
            val snapshot = ChatApmTraceStore.getSnapshot(traceId)
            startSpan(
                spanName = "diandian_and_chat_message_render",
                traceId = traceId,
                operationName = "chat.message.render",
                parentSpanId = snapshot?.lastSpanId,
                snapshot = snapshot,
                component = "ChatViewModel",
                attributes = mapOf(
                    "messageType" to messageType,
                    "isUpdate" to isUpdate,
                    "renderStage" to "list_update",
                    "inputType" to snapshot?.inputType,
                    "sessionType" to snapshot?.sessionType
                )
            )
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("dian-ChatApmReporter", "chat apm report error", e)
            null
        }
    }

    /**
     * messageSource defaults to messageType when the caller has no separate source.
     */
    fun reportFirstResponse(traceId: String, messageType: String, messageSource: String = messageType) {
        try {
            if (!ChatApmTraceStore.markFirstResponse(traceId)) return
            val snapshot = ChatApmTraceStore.getSnapshot(traceId)
            val durationMs = ChatApmTraceStore.getElapsedSinceSend(traceId) ?: 0L
            // A first response arriving later than 15 s is reported as a timeout.
            val isTimeout = durationMs > 15000L
            // A timeout is reported as result TIMEOUT with status ERROR. The threshold also goes
            // in as an attribute, so each span carries the limit it was judged against.
            val spanId = ApmMonitor.recordSpan(
                input = createMonitorInput(
                    spanName = "diandian_and_chat_first_response",
                    traceId = traceId,
                    operationName = "chat.message.first_response",
                    parentSpanId = snapshot?.lastSpanId,
                    snapshot = snapshot,
                    component = "ChatViewModel",
                    attributes = mapOf(
                        "messageType" to messageType,
                        "messageSource" to messageSource,
                        "timeoutThresholdMs" to 15000L,
                        "isTimeout" to isTimeout,
                        "inputType" to snapshot?.inputType,
                        "sessionType" to snapshot?.sessionType
                    )
                ),
                durationMs = durationMs,
                result = if (isTimeout) ApmSpanResult.TIMEOUT else ApmSpanResult.SUCCESS,
                status = if (isTimeout) ApmSpanStatus.ERROR else ApmSpanStatus.OK
            )
            ChatApmTraceStore.recordLastSpanId(traceId, spanId)
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("dian-ChatApmReporter", "chat apm report error", e)
        }
    }

    /**
     * Only reads the snapshot, without updating or ending the trace. The message type comes from
     * the push payload through resolveMessageType.
     */
    fun startMessageParse(pushMessage: PushMessage): ApmSpanHandle? {
        return try {
            val snapshot = ChatApmTraceStore.getSnapshot(pushMessage.traceId)
            val messageType = resolveMessageType(pushMessage)
            startSpan(
                spanName = "diandian_and_chat_message_parse",
                traceId = pushMessage.traceId,
                operationName = "chat.message.parse",
                parentSpanId = snapshot?.lastSpanId,
                snapshot = snapshot,
                component = "ChatParseUseCase",
                attributes = mapOf(
                    "longlinkEvent" to pushMessage.event,
                    "messageType" to messageType,
                    "inputType" to snapshot?.inputType,
                    "sessionType" to snapshot?.sessionType
                )
            )
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("dian-ChatApmReporter", "chat apm report error", e)
            null
        }
    }

    /**
     * Uses updateTrace where startMessageSend uses endTrace. The returned snapshot supplies the
     * parent span id and page context.
     */
    fun startUserMessageRender(message: SendMessage, sessionType: String): ApmSpanHandle? {
        return try {
            val inputType = resolveInputType(message)
            val snapshot = ChatApmTraceStore.updateTrace(
                sessionId = message.traceId,
                inputType = inputType,
                sessionType = sessionType
            )
            startSpan(
                spanName = "diandian_and_chat_user_message_render",
                traceId = message.traceId,
                operationName = "chat.user_message.render",
                parentSpanId = snapshot?.lastSpanId,
                snapshot = snapshot,
                component = "ChatViewModel",
                attributes = mapOf(
                    "inputType" to inputType,
                    "sessionType" to sessionType,
                    "renderStage" to "list_update"
                )
            )
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("dian-ChatApmReporter", "chat apm report error", e)
            null
        }
    }

    /**
     * Has the same span name, operation and attributes as startUserMessageRender, but records a
     * finished span with a duration measured by the caller instead of returning a handle.
     */
    fun reportUserMessageRender(message: SendMessage, sessionType: String, durationMs: Long) {
        try {
            val inputType = resolveInputType(message)
            val snapshot = ChatApmTraceStore.updateTrace(
                sessionId = message.traceId,
                inputType = inputType,
                sessionType = sessionType
            )
            val spanId = ApmMonitor.recordSpan(
                input = createMonitorInput(
                    spanName = "diandian_and_chat_user_message_render",
                    traceId = message.traceId,
                    operationName = "chat.user_message.render",
                    parentSpanId = snapshot?.lastSpanId,
                    snapshot = snapshot,
                    component = "ChatViewModel",
                    attributes = mapOf(
                        "inputType" to inputType,
                        "sessionType" to sessionType,
                        "renderStage" to "list_update"
                    )
                ),
                durationMs = durationMs
            )
            ChatApmTraceStore.recordLastSpanId(message.traceId, spanId)
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("dian-ChatApmReporter", "chat apm report error", e)
        }
    }

    /**
     * Reads "type" from the payload object, or from the first element when the payload is an
     * array. For example, [{"type":"text"}] gives "text", while an empty array, a first element
     * that is not an object, or a payload that is a primitive all give "unknown".
     */
    private fun resolveMessageType(message: PushMessage): String {
        val data = message.data
        val typeValue = when {
            data.isJsonArray -> data.asJsonArray.firstOrNull()?.let { element ->
                if (element.isJsonObject) element.asJsonObject.get("type") else null
            }
            data.isJsonObject -> data.asJsonObject.get("type")
            else -> null
        }
        // A "type" that is an object, an array or a blank string also falls back to "unknown".
        return if (typeValue != null && typeValue.isJsonPrimitive) {
            typeValue.asString?.takeIf { it.isNotBlank() } ?: "unknown"
        } else {
            "unknown"
        }
    }

    /**
     * Events are checked first, so a DeepResearch, Locate or Order event wins over whatever the
     * messages contain. Voice comes next, and after that the message types in a fixed order.
     */
    private fun resolveInputType(message: SendMessage): String {
        if (message.event == UpMessageEvent.DeepResearch.value) return "deep_research"
        if (message.event == UpMessageEvent.Locate.value) return "locate"
        if (message.event == UpMessageEvent.Order.value) return "order"
        // A null messages list is treated as empty, which ends in "unknown".
        val sendMessages = message.data.messages ?: emptyList()
        // Any message carrying an ASR session id counts as voice input.
        val hasVoice = sendMessages.any { !it.extraData?.asrSessionId.isNullOrBlank() }
        if (hasVoice) return "voice"
        val types = sendMessages.map { it.type }
        // The checks are in priority order, not list order: types [Image, Text] give "text"
        // because Text is tested first.
        return when {
            types.contains(MessageType.Text.value) -> "text"
            types.contains(MessageType.Image.value) -> "image"
            types.contains(MessageType.ProductCard.value) -> "product_card"
            types.contains(MessageType.XhsCard.value) -> "xhs_card"
            // Types outside the four known ones are joined as they are, so types ["a","b"] give
            // "a,b".
            types.isNotEmpty() -> types.joinToString(",")
            else -> "unknown"
        }
    }

    /**
     * Only the simple class name is reported; for example, an IOException gives "IOException". A
     * null throwable gives null.
     */
    private fun resolveErrorType(throwable: Throwable?): String? {
        return throwable?.javaClass?.simpleName
    }

    /**
     * Turns line breaks into spaces, trims, drops empty results and caps the text at 256
     * characters. For example, "  boom\r\n " becomes "boom", and a message of only whitespace
     * becomes null.
     */
    private fun sanitizeErrorMessage(message: String?): String? {
        return message
            ?.replace('\n', ' ')
            ?.replace('\r', ' ')
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?.take(256)
    }

    /**
     * Wraps ApmMonitor.startSpan with the shared input built by createMonitorInput; the result is
     * null only if the monitor returns null.
     */
    private fun startSpan(
        spanName: String,
        traceId: String,
        operationName: String,
        parentSpanId: String?,
        snapshot: ChatApmTraceSnapshot?,
        component: String,
        attributes: Map<String, Any?>
    ): ApmSpanHandle? {
        return ApmMonitor.startSpan(
            createMonitorInput(
                spanName = spanName,
                traceId = traceId,
                operationName = operationName,
                parentSpanId = parentSpanId,
                snapshot = snapshot,
                component = component,
                attributes = attributes
            )
        )
    }

    /**
     * Shared by reportSendSuccess and reportSendFailure; the only differences are status, result
     * and the extra attributes.
     */
    private fun recordSendAck(
        message: SendMessage,
        sessionType: String,
        status: ApmSpanStatus,
        result: ApmSpanResult,
        attributes: Map<String, Any?>
    ) {
        // When the store has no snapshot for this trace, one is created through updateTrace, so
        // the ack still gets input type, session type and page context.
        var snapshot = ChatApmTraceStore.getSnapshot(message.traceId)
        if (snapshot == null) {
            val inputType = resolveInputType(message)
            snapshot = ChatApmTraceStore.updateTrace(
                sessionId = message.traceId,
                inputType = inputType,
                sessionType = sessionType
            )
        }
        // In the merged attribute map the caller's attributes come last, so on a duplicate key the
        // caller's value replaces the base one.
        val spanId = ApmMonitor.recordSpan(
            input = createMonitorInput(
                spanName = "diandian_and_chat_send_ack",
                traceId = message.traceId,
                operationName = "chat.message.send_ack",
                parentSpanId = snapshot?.lastSpanId,
                snapshot = snapshot,
                component = "ChatViewModel",
                attributes = mapOf(
                    "longlinkEvent" to message.event,
                    "inputType" to (snapshot?.inputType ?: resolveInputType(message)),
                    "sessionType" to (snapshot?.sessionType ?: sessionType)
                ) + attributes
            ),
            status = status,
            result = result,
            durationMs = ChatApmTraceStore.getElapsedSinceSend(message.traceId) ?: 0L
        )
        // Stores the ack's span id as the parent for whatever this trace records next.
        ChatApmTraceStore.recordLastSpanId(message.traceId, spanId)
    }

    /**
     * Unlike the public report methods, it has no try/catch; the three error finishers call it
     * inside their own. Without a throwable the span closes as OK/SUCCESS.
     */
    fun finishSpan(
        handle: ApmSpanHandle?,
        traceId: String,
        throwable: Throwable?,
        attributes: Map<String, Any?>
    ) {
        val spanId = handle?.finish(
            status = if (throwable == null) ApmSpanStatus.OK else ApmSpanStatus.ERROR,
            result = if (throwable == null) ApmSpanResult.SUCCESS else ApmSpanResult.FAIL,
            attributes = attributes
        )
        ChatApmTraceStore.recordLastSpanId(traceId, spanId)
    }

    /**
     * Drops null attribute values before the non-null assertion, so the assertion never sees a
     * null. For example, in reportFirstDownlink a null snapshot makes inputType and sessionType
     * null, and both are left out of the span.
     */
    private fun createMonitorInput(
        spanName: String,
        traceId: String,
        operationName: String,
        parentSpanId: String?,
        snapshot: ChatApmTraceSnapshot?,
        component: String,
        attributes: Map<String, Any?>
    ): ApmMonitorInput {
        // traceName, kind and module are the same for every chat span. Only the
        // page context varies, and it is null when there is no snapshot.
        return ApmMonitorInput(
            eventName = spanName,
            traceId = traceId,
            traceName = "chat_query",
            spanName = operationName,
            spanParentId = parentSpanId,
            spanKind = ApmSpanKind.INTERNAL,
            sourceModule = "diandian_chat",
            sourceClass = component,
            originPageContext = snapshot?.originPageContext,
            attributes = attributes.filterValues { it != null }.mapValues { it.value!! }
        )
    }
}
