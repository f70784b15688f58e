/*
 * Simulates a long-link server in-process, so no network is used: an up message is decoded as
 * JSON, dispatched on its "type" field, answered through the callback, and followed by scripted
 * down messages. Both delayed acks and down messages run on one daemon scheduler thread. Down
 * messages are only delivered if a client has been attached by the time each one fires. Each send
 * registers a round so that later recreate and cancel requests can find it by message id. Send,
 * recreate and cancel all first drop still-queued pushes.
 */
package com.lorvodex.dots.data.transceiver.mock

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorvodex.chat_agent.util.ChatAgentLog
import com.lorvodex.dots.DotsBusinessType
import com.lorvodex.dots.data.transceiver.mock.scenario.DotsMockScenarioLoader
import com.lorvodex.dots.data.transceiver.mock.scenario.DotsMockScenarioPlayer
import com.lorvodex.dots.entities.stream.DotsStreamMessageType
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.message.DownMessage
import com.lorvodex.longlink.message.UpMessage
import java.nio.charset.Charset
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit

/**
 * 本地 mock 的长连接服务端：
 *   - 它**完全不走网络**，但伪装成一条真实连接；
 *   - UP 消息经过它后，会根据 debug 配置得到一个 Result / 一串 DownMessage。
 *
 * 设计要点：
 *   - 所有“虚拟下行”用 ScheduledExecutor 按时间延迟发出；
 *   - 按 DotsStreamMessageType 分发 UP 消息到不同 handler。
 */
internal class MockDotsLongLinkServer private constructor() {

    companion object {
        private const val TAG = "MockDotsLongLinkServer"
        private val UTF_8 = Charset.forName("UTF-8")

        @Volatile private var instance: MockDotsLongLinkServer? = null

        /**
         * Double-checked locking: the volatile field lets the fast path skip the lock, and the
         * second check inside the lock stops two threads from each creating an instance.
         */
        fun get(): MockDotsLongLinkServer {
            return instance ?: synchronized(this) {
                instance ?: MockDotsLongLinkServer().also { instance = it }
            }
        }
    }

    private val log = ChatAgentLog.forBusinessType(DotsBusinessType)
    /**
     * A single thread means scheduled tasks never run concurrently. Daemon status keeps it from
     * holding the process open.
     */
    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor(ThreadFactory { r ->
        Thread(r, "dots-mock-server").apply { isDaemon = true }
    })

    /**
     * Only down-message futures are tracked here, so cancelPendingTasks never cancels an ack.
     * Finished futures stay in the list until the next cancel clears it.
     */
    private val pendingTasks = mutableListOf<ScheduledFuture<*>>()
    private val taskLock = Any()

    /** 每轮对话的上下文 */
    private val registry = MockRoundRegistry()

    /**
     * Volatile because it is set by the caller of attach and read later on the scheduler thread.
     */
    @Volatile
    private var client: MockDotsLongLinkClient? = null
    fun attach(client: MockDotsLongLinkClient) {
        this.client = client
    }

    fun resetRounds() {
        registry.clear()
    }

    /** 处理上行消息并给出 mock 响应 */
    fun handleUpMessage(message: UpMessage, callback: Callback) {
        val body = message.body
        // A missing body fails synchronously with code -1, and nothing is scheduled.
        if (body == null) {
            callback.onFailed(-1, "mock: empty body")
            return
        }
        val json = String(body, UTF_8)
        log.infoWithTag(TAG, "handleUpMessage: $json")

        // Both malformed text and valid JSON that is not an object end up here as null, because
        // asJsonObject throws for non-objects.
        val obj: JsonObject? = runCatching<com.google.gson.JsonObject> { JsonParser().parse(json).asJsonObject }.getOrElse { e ->
            log.warnWithTag(TAG, "handleUpMessage: invalid json, err=${e.message}")
            null
        }
        if (obj == null) {
            callback.onFailed(-1, "mock: invalid json")
            return
        }
        // A missing "type" or "biz" becomes an empty string rather than null.
        val type = obj.get("type")?.asString.orEmpty()
        val biz = obj.get("biz")?.asString.orEmpty()

        val streamType = DotsStreamMessageType.fromString(type)
        when (streamType) {
            DotsStreamMessageType.USER_MESSAGE_SEND -> {
                handleNormalSend(biz, obj, callback)
            }
            DotsStreamMessageType.USER_MESSAGE_RECREATE -> {
                // 用户对已有消息使用功能列表中的“重新回答”。
                // 自动判定：看 obj.data.msg_id 是否命中已发过的 agentMsgId
                handleRegenerate(biz, obj, callback)
            }
            DotsStreamMessageType.USER_MESSAGE_CANCEL -> {
                handleUserCancel(biz, obj, callback)
            }
            else -> {
                // 未知的上行：简单 ack
                log.warnWithTag(TAG, "unsupported up type: $type, just ack")
                // Unlike send and recreate, this ack is returned immediately on the caller's
                // thread.
                callback.onSuccess(emptyResult())
            }
        }
    }

    // region 处理器

    /**
     * 处理首次发送消息（创建一轮新的 AI 回复）
     *  1. 解析上行中的用户文本，映射到对应 DotsMockScenario；
     *  2. 注册 MockRound，供后续 recreate 命中。
     */
    private fun handleNormalSend(biz: String, obj: JsonObject, callback: Callback) {
        val agentMsgId = "mock_msg_${shortId()}"
        val sessionId = "mock_session_${shortId()}"
        // Without an incoming request_id, a random UUID keeps the down messages of this round tied
        // to one id.
        var requestId = extractRequestId(obj)
        if (requestId.isEmpty()) {
            requestId = UUID.randomUUID().toString()
        }
        // The ack carries agentMsgId and fires after mockSendResponseDelayMs. The scenario's
        // pushes have their own delays, so their order against the ack depends on those values.
        ackUserSend(callback, agentMsgId)
        val userText = extractUserText(obj)
        val scenario = DotsDebugManager.resolveScenarioByTextInput(userText)
        log.infoWithTag(TAG, "normal send: scenario=$scenario, replyTo=$agentMsgId, userText='$userText'")
        val round = MockRound(agentMsgId, sessionId, scenario, requestId)
        registry.register(round)
        // 停掉上一轮尚未推送的下行
        cancelPendingTasks()
        scheduleScenario(round, biz, requestId)
    }

    /**
     * 处理一条已有消息的重新生成请求。
     *
     * 判定逻辑：上行里 data.msg_id 是否命中已注册轮次的 `agentMsgId`。命中后：
     *  - ack 一个空成功体；
     *  - 停掉尚未推送的下行，以**同一个 inputMsgId**、新的 requestId 重新播放该轮场景。
     * 未命中时只 ack 空成功体。
     */
    private fun handleRegenerate(biz: String, obj: JsonObject, callback: Callback) {
        val data = obj.getAsJsonObject("data")
        val msgIdInUpMessage = data?.get("msg_id")?.asString.orEmpty()
        val round = registry.findByAgentMsgId(msgIdInUpMessage)
        // An unknown or empty msg_id still gets a success ack, but nothing is replayed.
        if (round == null) {
            log.warnWithTag(TAG, "recreate miss, no scenario to replay. oldMsgId='$msgIdInUpMessage'")
            // 未命中也回空成功体
            ackEmpty(callback)
            return
        }
        // The counter is incremented before use. For example, a count that becomes 1 gives tag
        // "v2", leaving "v1" for the original reply.
        val versionIndex = round.regenerateCount.incrementAndGet()
        val versionTag = "v${versionIndex + 1}"
        var recreateRequestId = extractRequestId(obj)
        if (recreateRequestId.isEmpty()) {
            recreateRequestId = UUID.randomUUID().toString()
        }
        // Stored on the round so a later cancel for this round reports the recreate's request id
        // instead of the original one.
        round.activeRequestId = recreateRequestId
        log.infoWithTag(
            TAG,
            "recreate hit: oldMsgId='$msgIdInUpMessage', reuse inputMsgId=${round.inputMsgId}, " +
                    "sessionId=${round.sessionId}, scenario=${round.scenario}, versionTag=$versionTag"
        )
        // 回空成功体
        ackEmpty(callback)
        // 停掉上一轮尚未推送的下行
        cancelPendingTasks()
        scheduleScenario(round, biz, recreateRequestId, versionTag)
    }

    /**
     * 处理用户取消：先回空成功体，停掉尚未推送的下行，
     * 再延迟 50ms 推一条该轮的结束流。
     */
    private fun handleUserCancel(biz: String, obj: JsonObject, callback: Callback) {
        // The ack is sent even if "data" is missing, in which case the method only stops the
        // queued pushes.
        callback.onSuccess(emptyResult())
        cancelPendingTasks()
        val data = obj.getAsJsonObject("data") ?: return
        val cancelInputMsgId = data.get("msg_id")?.asString.orEmpty()
        if (cancelInputMsgId.isNotEmpty()) {
            // 命中同一轮对话时用其 activeRequestId，否则沿用当前请求的 request_id
            val round = registry.findByInputMsgId(cancelInputMsgId)
            // When no round matches and the request has no request_id, the end message carries an
            // empty request id.
            val cancelRequestId = round?.activeRequestId ?: extractRequestId(obj)
            // The end message goes through schedulePush, so it is tracked and a new send or
            // recreate within 50 ms cancels it. The value 9999 is passed both as the log sequence
            // and to the factory.
            schedulePush(
                delayMs = 50,
                seq = 9999,
                json = DotsMockDataFactory.buildAgentStreamEndJson(
                    biz,
                    cancelInputMsgId,
                    9999,
                    cancelInputMsgId,
                    "",
                    cancelRequestId,
                    "cancel"
                )
            )
        }
    }

    // endregion

    private fun scheduleScenario(
        round: MockRound,
        biz: String,
        requestId: String,
        replyKey: String? = null
    ) {
        val config = DotsMockScenarioLoader.load(round.scenario)
        // With no config the caller's ack has already been scheduled, so the client gets a success
        // but no stream.
        if (config == null) {
            log.warnWithTag(TAG, "scenario config missing for ${round.scenario}")
            return
        }
        val player = DotsMockScenarioPlayer(
            biz = biz,
            replyTo = round.inputMsgId,
            sessionId = round.sessionId,
            requestId = requestId,
            config = config,
            push = { delay, seq, json -> schedulePush(delay, seq, json) },
            onAgentMsgIdResolved = { agentMsgId -> registry.bindAgentMsgId(round, agentMsgId) },
            versionTag = replyKey
        )
        player.play()
    }

    // region 工具方法

    private fun cancelPendingTasks() {
        synchronized(taskLock) {
            // cancel(false) does not interrupt a delivery that is already running; it only stops
            // ones not yet started.
            pendingTasks.forEach { it.cancel(false) }
            pendingTasks.clear()
        }
    }

    /**
     * 延迟 mock 响应时长后，以空成功体回调 `onSuccess(result)`。
     */
    private fun ackEmpty(callback: Callback) {
        // Uses the same delay as the send ack, so recreate acks arrive after a comparable wait.
        executor.schedule({
            log.infoWithTag(TAG, "ack empty {code, msg}")
            callback.onSuccess(emptyResult())
        }, DotsDebugManager.mockSendResponseDelayMs, TimeUnit.MILLISECONDS)
    }

    private fun ackUserSend(callback: Callback, mockMsgId: String) {
        executor.schedule({
            val json = DotsMockDataFactory.buildUserSendResponseJson(mockMsgId)
            log.infoWithTag(TAG, "ack user.message.send -> msgId=$mockMsgId")
            callback.onSuccess(makeResult(json))
        }, DotsDebugManager.mockSendResponseDelayMs, TimeUnit.MILLISECONDS)
    }

    private fun schedulePush(delayMs: Long, seq: Int, json: String) {
        val future = executor.schedule({
            // The client is read when the task runs, not when it is scheduled. If no client is
            // attached by then, the message is dropped.
            val cli = client ?: return@schedule
            val dm = DownMessage().apply {
                messageId = "mock_down_${shortId()}"
                body = json.toByteArray(UTF_8)
            }
            log.infoWithTag(TAG, "deliver down seq=$seq")
            cli.deliverDownMessage(dm)
        }, delayMs, TimeUnit.MILLISECONDS)
        synchronized(taskLock) {
            pendingTasks.add(future)
        }
    }

    private fun makeResult(json: String): com.lorvodex.longlink.message.Result {
        return com.lorvodex.longlink.message.Result().apply {
            body = json.toByteArray(UTF_8)
        }
    }

    private fun emptyResult(): com.lorvodex.longlink.message.Result =
        makeResult(DotsMockDataFactory.buildEmptySuccessJson())

    /**
     * A missing request_id yields an empty string, which callers treat as "generate one".
     */
    private fun extractRequestId(obj: JsonObject): String =
        obj.get("request_id")?.asString ?: ""

    private fun extractUserText(obj: JsonObject): String {
        return runCatching {
            // Only the first entry of data.payload.inputs is looked at; later inputs are ignored.
            val inputs = obj.getAsJsonObject("data")
                ?.getAsJsonObject("payload")
                ?.getAsJsonArray("inputs")
            val first = inputs?.firstOrNull()?.takeIf { it.isJsonObject }?.asJsonObject
            // The null-safe equals returns false for a null type, so the !! below is reached only
            // when first is non-null. The type match ignores case.
            if (first?.get("type")?.asString.equals("TEXT", true)) {
                first!!.getAsJsonObject("info")?.get("text")?.asString ?: ""
            } else {
                ""
            }
        }.getOrElse { e ->
            log.warnWithTag(TAG, "extractUserText: parse failed, fallback to empty, err=${e.message}")
            ""
        }
    }

    /**
     * Takes the first 8 characters of a random UUID. It is short for logging, but uniqueness is
     * not guaranteed.
     */
    private fun shortId(): String = UUID.randomUUID().toString().take(8)

    // endregion
}
