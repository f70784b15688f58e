/*
 * Coordinates the adaptive-thinking display between native messages and cross-platform consumers.
 * Consumers announce readiness or skip through events from the RN module. Ready consumers are kept
 * as (thinking message id, target scene) pairs. Snapshots projected from a message's elements go
 * to the thinking bubble through sendMessageWithParams, and to the source panel through setConfig.
 * Round-level state is keyed by replyTo: rounds the user skipped, and panel supplements captured
 * before short content. markRoundTerminal settles a round, and onAdaptiveFrameCommitted
 * republishes after each committed frame. The event listener is registered in init and removed
 * only by release, which onDetach calls.
 */
package com.lorvodex.dots.manager

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.chat_agent.service.ChatAgentConsumerService
import com.lorvodex.dots.api.DotsCrossPlatformEventListener
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.data.handler.reportThinkingTrackFinalize
import com.lorvodex.dots.data.request.DotsStreamRequest
import com.lorvodex.dots.data.thinking.DotsAdaptiveThinkingPanelSupplementStore
import com.lorvodex.dots.data.thinking.DotsAdaptiveThinkingRuntimeStatus
import com.lorvodex.dots.data.thinking.DotsAdaptiveThinkingSnapshotProjector
import com.lorvodex.dots.data.thinking.DotsAdaptiveThinkingTargetScene
import com.lorvodex.dots.element.output.DotsAdaptiveThinkingStepElement
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.track.DotsThinkingEndType
import com.lorvodex.dots.util.DotsGson
import com.lorvodex.dots.util.dotsLogger
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Looks up the coordinator registered as a service on this context.
 */
fun ChatAgentContext.getAdaptiveThinkingCoordinator(): DotsAdaptiveThinkingCoordinator =
    requireService(DotsAdaptiveThinkingCoordinator::class.java)

/**
 * 调度自适应思考展示链路：处理消费端 ready / skip 事件，并向已 ready 的消费端发布快照。
 */
class DotsAdaptiveThinkingCoordinator(
    private val context: ChatAgentContext
) : ChatAgentConsumerService {

    // Equality comes from the data class, so the same message and scene form one set entry.
    data class ReadyConsumer(
        val thinkingMsgId: String,
        val targetScene: DotsAdaptiveThinkingTargetScene
    )

    // Concurrent set of ready registrations. add returns false for a pair already present, and
    // handleReady relies on that to detect duplicates.
    private val readyConsumers = ConcurrentHashMap.newKeySet<ReadyConsumer>()

    /**
     * 用户跳过的轮（replyTo）集合。
     */
    private val skippedRounds = ConcurrentHashMap.newKeySet<String>()

    /**
     * 按 replyTo 保存的源消息面板 supplement。
     */
    private val panelSupplementStore = DotsAdaptiveThinkingPanelSupplementStore()

    private val eventListener = object : DotsCrossPlatformEventListener {
        override fun onCrossPlatformEvent(params: String) {
            handleCrossPlatformEvent(params)
        }
    }

    init {
        DotsModuleCenter.instance.rnModule.addEventListener(eventListener)
    }

    // Expects {"value": {"eventKey": ..., "data": ...}}, where data is an object or a JSON string
    // holding thinking_msg_id and an optional target_scene. Other event keys, a missing id or an
    // unknown scene are ignored. Parse errors are caught and logged, never thrown.
    private fun handleCrossPlatformEvent(params: String) {
        try {
            val json = JSONObject(params)
            val value = json.optJSONObject("value") ?: return
            val eventKey = value.optString("eventKey")
            if (eventKey != "adaptive_thinking_consumer_ready" &&
                eventKey != "adaptive_thinking_skip"
            ) {
                return
            }
            val data = toJsonObject(value.opt("data")) ?: return
            val thinkingMsgId = data.optString("thinking_msg_id")
            if (thinkingMsgId.isEmpty()) return
            val targetScene = data.parseTargetScene() ?: return
            if (eventKey == "adaptive_thinking_consumer_ready") {
                handleReady(thinkingMsgId, targetScene)
            } else if (eventKey == "adaptive_thinking_skip" && targetScene == DotsAdaptiveThinkingTargetScene.THINKING_BUBBLE) {
                handleSkip(thinkingMsgId)
            }
        } catch (throwable: Throwable) {
            dotsLogger.e(TAG, "handleCrossPlatformEvent failed", throwable)
        }
    }

    // Readiness is recorded only for messages whose adaptive chain is active and still PROCESSING.
    // A ready event that arrives earlier or later is dropped, not remembered.
    private fun handleReady(
        thinkingMsgId: String,
        targetScene: DotsAdaptiveThinkingTargetScene
    ) {
        val message = findThinkingMessage(thinkingMsgId) ?: return
        if (!message.hasActivatedAdaptiveThinkingChain()) {
            return
        }
        if (message.adaptiveThinkingRuntimeStatus != DotsAdaptiveThinkingRuntimeStatus.PROCESSING) {
            return
        }
        val key = ReadyConsumer(thinkingMsgId, targetScene)
        // 仅 thinking-bubble 的重复 ready 被忽略，其他场景重复 ready 会重新发布快照
        if (!readyConsumers.add(key) && targetScene == DotsAdaptiveThinkingTargetScene.THINKING_BUBBLE) {
            dotsLogger.d(
                TAG,
                "duplicate consumer ready ignored, thinkingMsgId=$thinkingMsgId, " +
                    "targetScene=${targetScene.wireValue}"
            )
            return
        }
        dotsLogger.d(
            TAG,
            "consumer ready accepted, thinkingMsgId=$thinkingMsgId, " +
                "targetScene=${targetScene.wireValue}"
        )
        publishSnapshot(message, targetScene)
    }

    // Checks skippability once on the current snapshot, then again inside the update block,
    // because the message may change in between.
    private fun handleSkip(thinkingMsgId: String) {
        val message = findThinkingMessage(thinkingMsgId) ?: return
        if (!message.canSkipAdaptiveThinking()) {
            dotsLogger.w(
                TAG,
                "skip ignored, thinkingMsgId=$thinkingMsgId, " +
                    "runtimeStatus=${message.adaptiveThinkingRuntimeStatus.wireValue}, " +
                    "longUpgraded=${message.adaptiveThinkingLongUpgraded}"
            )
            return
        }
        var skipped = false
        context.messageManager.updateMessage(thinkingMsgId, MessageWriteMode.Immediately) { model ->
            val scope = this
            val msg = model as? DotsAIMessage ?: return@updateMessage
            // 在消息更新块内再次确认仍可跳过
            if (!msg.canSkipAdaptiveThinking()) {
                return@updateMessage
            }
            // The bubble registration is removed before the commit callback. The republish below
            // therefore reaches only the message's other ready scenes, such as the source panel.
            readyConsumers.remove(ReadyConsumer(thinkingMsgId, DotsAdaptiveThinkingTargetScene.THINKING_BUBBLE))
            msg.updateAdaptiveThinkingRuntimeStatus(DotsAdaptiveThinkingRuntimeStatus.SKIPPED)
            // The round is marked skipped, and its panel supplement is dropped, only when the
            // message has a replyTo.
            msg.replyTo.takeIf { it.isNotEmpty() }?.let {
                skippedRounds.add(it)
                clearPanelSupplement(it)
            }
            val elements = scope.copyElements()
            val stepIndex = elements.indexOfLast { it is DotsAdaptiveThinkingStepElement }
            if (stepIndex >= 0) {
                scope.transformAt(stepIndex) { element -> element }
            }
            skipped = true
            // 提交后向已 ready 的消费端重新发布快照
            scope.addCallback {
                (it as? DotsAIMessage)?.let { committed ->
                    publishSnapshotsToReadyConsumers(committed)
                }
            }
        }
        // The follow-up steps run only if the update block reached the end of the skip path before
        // updateMessage returned.
        if (!skipped) return

        // After a successful skip, four steps follow: a thinking-finalize track with the CLICK end
        // type, a skip notification, an RN message for this id, and a SkipThinking stream request.
        context.reportThinkingTrackFinalize(thinkingMsgId, DotsThinkingEndType.CLICK)
        context.notifyAdaptiveThinkingSkipped(thinkingMsgId)
        DotsModuleCenter.instance.rnModule.sendMessage(context, thinkingMsgId)
        context.send(DotsStreamRequest.SkipThinking(thinkingMsgId))
    }

    // A string is parsed as JSON, and malformed text throws to the caller's catch. An empty string
    // or any other type gives null.
    private fun toJsonObject(any: Any?): JSONObject? {
        return when (any) {
            is JSONObject -> any
            is String -> if (any.isNotEmpty()) JSONObject(any) else null
            else -> null
        }
    }

    // A missing target_scene defaults to the thinking bubble. A present but non-integer value
    // becomes Int.MIN_VALUE, and fromWireValue then decides the scene.
    private fun JSONObject.parseTargetScene(): DotsAdaptiveThinkingTargetScene? {
        val wireValue = if (has("target_scene")) {
            optInt("target_scene", Int.MIN_VALUE)
        } else {
            DotsAdaptiveThinkingTargetScene.THINKING_BUBBLE.wireValue
        }
        return DotsAdaptiveThinkingTargetScene.fromWireValue(wireValue)
    }

    /**
     * 向 source-panel 消费端发送 adaptive_thinking_finish。
     */
    private fun publishFinish(thinkingMsgId: String) {
        // Finish payload for the source panel, sent with schema_version 1. Send failures are
        // logged and not rethrown.
        val payload = mapOf(
            "schema_version" to 1,
            "thinking_msg_id" to thinkingMsgId,
            "target_scene" to DotsAdaptiveThinkingTargetScene.SOURCE_PANEL.wireValue
        )
        try {
            DotsModuleCenter.instance.rnModule.setConfig(
                "adaptive_thinking_finish",
                DotsGson.gson.toJson(payload)
            )
        } catch (throwable: Throwable) {
            dotsLogger.e(
                TAG,
                "publish source-panel finish failed, thinkingMsgId=$thinkingMsgId",
                throwable
            )
        }
    }

    // Publishes only for an active chain with a registered consumer for this scene. If the
    // projector returns null, nothing is sent.
    private fun publishSnapshot(
        message: DotsAIMessage,
        targetScene: DotsAdaptiveThinkingTargetScene
    ) {
        if (!message.hasActivatedAdaptiveThinkingChain()) {
            return
        }
        if (!isReady(message.id, targetScene)) return

        val snapshot = when (targetScene) {
            DotsAdaptiveThinkingTargetScene.THINKING_BUBBLE -> {
                DotsAdaptiveThinkingSnapshotProjector.projectThinkingBubble(
                    fullElements = message.fullElements,
                    thinkingMsgId = message.id,
                    runtimeStatus = message.adaptiveThinkingRuntimeStatus
                )
            }
            DotsAdaptiveThinkingTargetScene.SOURCE_PANEL -> {
                DotsAdaptiveThinkingSnapshotProjector.projectSourcePanel(
                    panelSupplementSteps = panelSupplementStore.steps(message.replyTo),
                    fullElements = message.fullElements,
                    thinkingMsgId = message.id,
                    runtimeStatus = message.adaptiveThinkingRuntimeStatus
                )
            }
        } ?: return

        val params = snapshot.toEventParams()
        try {
            when (targetScene) {
                DotsAdaptiveThinkingTargetScene.THINKING_BUBBLE -> {
                    DotsModuleCenter.instance.rnModule.sendMessageWithParams(
                        context,
                        "adaptive_thinking_snapshot",
                        params
                    )
                }
                DotsAdaptiveThinkingTargetScene.SOURCE_PANEL -> {
                    DotsModuleCenter.instance.rnModule.setConfig(
                        "adaptive_thinking_snapshot",
                        DotsGson.gson.toJson(params)
                    )
                }
            }
        } catch (throwable: Throwable) {
            dotsLogger.e(
                TAG,
                "publish snapshot failed, thinkingMsgId=${message.id}, " +
                    "targetScene=${targetScene.wireValue}",
                throwable
            )
        }
    }

    /**
     * 向该消息所有已 ready 的消费端重新发布快照。
     */
    internal fun publishSnapshotsToReadyConsumers(message: DotsAIMessage) {
        // filter copies the matching entries, so publishing never iterates the live set.
        val readyTargets = readyConsumers.filter { it.thinkingMsgId == message.id }
        readyTargets.forEach { ready ->
            publishSnapshot(message, ready.targetScene)
        }
    }

    /**
     * 把该轮最后一条 PROCESSING 的 thinking 消息的 element 序列 capture 到 replyTo 维度的 store
     * （仅首次成功，不覆盖）。
     *
     * @param replyTo 当前轮的 replyTo。
     */
    fun capturePanelSupplementBeforeShortContent(replyTo: String) {
        // An empty replyTo or the lack of a matching message leaves the store unchanged.
        if (replyTo.isEmpty()) return
        val source = context.messageManager.getSnapshot().getMessages()
            .filterIsInstance<DotsAIMessage>()
            .lastOrNull {
                it.replyTo == replyTo &&
                    it.adaptiveThinkingRuntimeStatus == DotsAdaptiveThinkingRuntimeStatus.PROCESSING &&
                    it.hasActivatedAdaptiveThinkingChain()
            } ?: return
        val captured = panelSupplementStore.captureFirst(replyTo, source.fullElements)
        if (captured) {
            dotsLogger.d(
                TAG,
                "panel supplement captured, replyTo=$replyTo, " +
                    "sourceThinkingMsgId=${source.id}, steps=${panelSupplementStore.steps(replyTo).size}"
            )
        }
    }

    /**
     * 把同一轮（replyTo）所有已激活自适应思考的消息状态对齐到该轮的终态。
     *
     * 已跳过的消息不会被覆写状态。
     *
     * @param keepPanelSupplement 为 false 时清空该轮的 panel supplement。
     *
     * @return 本次处理的消息 ID 列表。
     */
    fun markRoundTerminal(
        replyTo: String,
        status: DotsAdaptiveThinkingRuntimeStatus,
        keepPanelSupplement: Boolean = false
    ): List<String> {
        // The round is removed from skippedRounds first, so isRoundSkipped returns false once the
        // round is terminal.
        if (replyTo.isEmpty()) return emptyList()
        skippedRounds.remove(replyTo)
        val allAdaptiveMessages = context.messageManager.getSnapshot().getMessages()
            .filterIsInstance<DotsAIMessage>()
            .filter { it.replyTo == replyTo && it.hasActivatedAdaptiveThinkingChain() }
        // For each message, the final bubble snapshot is sent before its registrations are
        // cleared. Source-panel consumers get a finish event instead of a snapshot. Long-upgraded
        // messages also get an RN message. The status is set directly on the snapshot's message
        // objects.
        val ids = allAdaptiveMessages.map { msg ->
            if (msg.adaptiveThinkingRuntimeStatus != DotsAdaptiveThinkingRuntimeStatus.SKIPPED) {
                msg.updateAdaptiveThinkingRuntimeStatus(status)
            }
            if (isReady(msg.id, DotsAdaptiveThinkingTargetScene.THINKING_BUBBLE)) {
                publishSnapshot(msg, DotsAdaptiveThinkingTargetScene.THINKING_BUBBLE)
            }
            if (isReady(msg.id, DotsAdaptiveThinkingTargetScene.SOURCE_PANEL)) {
                publishFinish(msg.id)
            }
            clearReadyConsumers(msg.id)
            if (msg.adaptiveThinkingLongUpgraded) {
                DotsModuleCenter.instance.rnModule.sendMessage(context, msg.id)
            }
            msg.id
        }
        if (!keepPanelSupplement) clearPanelSupplement(replyTo)
        return ids
    }

    // Messages without an active chain are ignored. The long-upgrade state is refreshed before
    // republishing so the snapshots reflect it.
    fun onAdaptiveFrameCommitted(message: DotsAIMessage) {
        if (!message.hasActivatedAdaptiveThinkingChain()) return
        message.updateAdaptiveThinkingLongUpgrade()
        publishSnapshotsToReadyConsumers(message)
    }

    /**
     * 消费端离开时移除其 ready 登记。
     */
    fun onConsumerDetached(
        thinkingMsgId: String,
        targetScene: DotsAdaptiveThinkingTargetScene
    ) {
        // An empty id is ignored, and a log line is written only when a registration was actually
        // removed.
        if (thinkingMsgId.isEmpty()) return
        val removed = readyConsumers.remove(ReadyConsumer(thinkingMsgId, targetScene))
        if (removed) {
            dotsLogger.d(
                TAG,
                "consumer detached, thinkingMsgId=$thinkingMsgId, targetScene=${targetScene.wireValue}"
            )
        }
    }

    // Clears all ready, skipped and supplement state and unregisters the event listener. Without
    // init registering it again, no further events are handled.
    fun release() {
        readyConsumers.clear()
        skippedRounds.clear()
        panelSupplementStore.clearAll()
        DotsModuleCenter.instance.rnModule.removeEventListener(eventListener)
    }

    private fun findThinkingMessage(thinkingMsgId: String): DotsAIMessage? =
        context.messageManager.getSnapshot().findById(thinkingMsgId) as? DotsAIMessage

    private fun isReady(
        thinkingMsgId: String,
        targetScene: DotsAdaptiveThinkingTargetScene
    ): Boolean {
        return readyConsumers.contains(ReadyConsumer(thinkingMsgId, targetScene))
    }

    fun isRoundSkipped(replyTo: String): Boolean {
        // An empty replyTo is never reported as skipped.
        return replyTo.isNotEmpty() && skippedRounds.contains(replyTo)
    }

    override fun onDetach() {
        release()
    }

    // Removes the registration for every target scene under the given id. markRoundTerminal passes
    // a thinking message id here.
    private fun clearReadyConsumers(replyTo: String) {
        DotsAdaptiveThinkingTargetScene.values().forEach { targetScene ->
            readyConsumers.remove(ReadyConsumer(replyTo, targetScene))
        }
    }

    /**
     * 清空 replyTo 维度的 panel supplement；仅在确有内容被清除时打点。
     */
    private fun clearPanelSupplement(replyTo: String) {
        if (replyTo.isEmpty()) return
        if (panelSupplementStore.clear(replyTo)) {
            dotsLogger.d(TAG, "panel supplement cleared, replyTo=$replyTo")
        }
    }

    private companion object {
        private const val TAG = "DotsAdaptiveThinking"
    }
}
