/*
 * Keeps the source header spark elements of AI messages in the bound session consistent, by
 * restoring deeplink parameters that later snapshots overwrote and by writing a data-ready flag
 * for a card. handleData is the single entry point. It drops data from other sessions, repairs
 * start, delta and audit snapshots (loaded ones too), and then, for live data only, fills in ready
 * markers and reacts to a router-notification signal or to end data through notifyReady. Two
 * stores are shared across calls: readyGate, which records cards already marked ready per session,
 * and validSourceDeeplinkByCard, the last valid deeplink per message and card. onBind and
 * onRelease clear both, and onBind must come first because dotsContext is lateinit.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.dots.element.output.DotsSparkElement
import com.lorvodex.dots.entities.content.DotsContentPayload
import com.lorvodex.dots.entities.offline.DotsBaseDeeplink
import com.lorvodex.dots.entities.stream.DotsStreamAgentAuditData
import com.lorvodex.dots.entities.stream.DotsStreamAgentData
import com.lorvodex.dots.entities.stream.DotsStreamAgentDeltaData
import com.lorvodex.dots.entities.stream.DotsStreamAgentEndData
import com.lorvodex.dots.entities.stream.DotsStreamAgentSignalData
import com.lorvodex.dots.entities.stream.DotsStreamAgentStartData
import com.lorvodex.dots.manager.messageRecorder
import com.lorvodex.dots.manager.sessionId
import com.lorvodex.dots.message.DotsAIAnswerMessage
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.util.DotsSourcePanelDeeplinkHelper
import com.lorvodex.dots.util.DotsSourcePanelReadyGate
import com.lorvodex.xhs.log.XHSLog

/**
 * RN 拉取引用面板数据前的就绪协调。
 *
 * 不做定时轮询，仅在 end / signal / 首帧三个时机做主动纠偏。
 */
class DotsSourcePanelReadyHandler {

    /** 当前绑定的会话上下文。 */
    private lateinit var dotsContext: ChatAgentContext

    /** 同一 card 只允许向 RN 通知一次 ready。 */
    private val readyGate = DotsSourcePanelReadyGate()

    /** 记录 message + cardId 对应的最近一次有效 Source Header deeplink。 */
    private val validSourceDeeplinkByCard = LinkedHashMap<SourceDeeplinkKey, String>()

    /** 处理流数据：先纠偏 deeplink，非加载数据再处理源面板就绪。 */
    fun handleData(
        data: DotsStreamAgentData,
        fromLoad: Boolean
    ) {
        // The session check comes first, so late data from another session never touches the
        // deeplink cache or the messages of the bound one.
        if (!isCurrentSession(data.msgSessionId)) {
            return
        }
        // Repair runs before the fromLoad return, so loaded and live snapshots both get their
        // parameters restored. Ready initialisation and the signal and end handling apply only to
        // live data.
        repairOverwrittenSourceDeeplink(data, fromLoad)
        if (fromLoad) return
        // This runs for every live item but returns at once for anything other than start, delta
        // or audit data. Signal and end data therefore reach the when unchanged.
        initializeSourcePanelDataReady(data)
        when (data) {
            is DotsStreamAgentSignalData -> handleSourcePanelReadySignal(data)
            is DotsStreamAgentEndData -> handleSourcePanelReadyOnEnd(data)
            else -> Unit
        }
    }

    /** 绑定时刷新会话上下文，并清空 ready gate。 */
    fun onBind(consumerContext: ChatAgentContext) {
        // handleData reads dotsContext through isCurrentSession, so calling it before the first
        // onBind throws UninitializedPropertyAccessException.
        this.dotsContext = consumerContext
        // Clearing both stores on rebind keeps the ready state and cached deeplinks of the
        // previous context from carrying over.
        readyGate.reset()
        validSourceDeeplinkByCard.clear()
    }

    /** 会话释放时清空状态，避免跨会话残留。 */
    fun onRelease() {
        // Same cleanup as onBind, but dotsContext stays bound to the released context.
        readyGate.reset()
        validSourceDeeplinkByCard.clear()
    }

    /**
     * 会话 ID 为空时视为当前会话；仅当会话 ID 与当前会话不一致时，忽略迟到流数据。
     */
    private fun isCurrentSession(sessionId: String?): Boolean {
        // Examples: null or "" gives true; "s1" while bound to "s1" gives true; "s2" gives false.
        if (!sessionId.isNullOrEmpty() && sessionId != dotsContext.sessionId) {
            return false
        }
        return true
    }

    /**
     * 记录表头元素对应的合法 deeplink。
     *
     * 只缓存含有效 agent 搜索参数的 deeplink，后续快照出现问号化或字段丢失时，
     * 可以用同一 cardId 的最近合法参数进行纠偏。
     */
    private fun cacheValidSourceDeeplink(messageId: String, deeplink: String) {
        // A deeplink without agent search parameters is never cached, so a degraded value cannot
        // replace a good one. A valid deeplink with the same key overwrites the earlier entry.
        if (!DotsSourcePanelDeeplinkHelper.hasAgentSearchParams(deeplink)) return
        val cardId = DotsSourcePanelDeeplinkHelper.extractCardIdFromDeeplink(deeplink)
        if (cardId.isEmpty()) return
        // The message id is part of the key, so the same card id in two messages keeps separate
        // entries. Entries accumulate until onBind or onRelease clears the map.
        validSourceDeeplinkByCard[SourceDeeplinkKey(messageId = messageId, cardId = cardId)] = deeplink
    }

    /** 查找当前 card 最近一次可用的 Source Header 参数。 */
    private fun findValidSourceDeeplink(messageId: String, deeplink: String): String? {
        // The card id is taken from the possibly damaged deeplink itself. If that id is missing,
        // there is no lookup and no repair.
        val cardId = DotsSourcePanelDeeplinkHelper.extractCardIdFromDeeplink(deeplink)
        if (cardId.isEmpty()) return null
        return validSourceDeeplinkByCard[SourceDeeplinkKey(messageId = messageId, cardId = cardId)]
    }

    /**
     * 用缓存的合法 deeplink 修复被覆盖的 baseDeeplink 与 Source Header 参数。
     */
    private fun repairOverwrittenSourceDeeplink(
        data: DotsStreamAgentData,
        fromLoad: Boolean
    ) {
        // Only start, delta and audit data provide a msgId and payload here; every other type
        // returns immediately.
        val (messageId, payload) = when (data) {
            is DotsStreamAgentStartData -> data.msgId to data.payload
            is DotsStreamAgentDeltaData -> data.msgId to data.payload
            is DotsStreamAgentAuditData -> data.msgId to data.payload
            else -> return
        }
        // 本轮快照既不含 Source Panel、quote 也不是源面板 deeplink 时跳过；否则缓存合法参数，供后续纠偏使用。
        val baseQuote = payload?.baseDeeplink?.quote.orEmpty()
        if (!containsSourcePanelElement(payload) && !DotsSourcePanelDeeplinkHelper.isSourcePanelDeeplink(baseQuote)) {
            return
        }
        // The incoming quote is cached before the message is read, so a valid quote in this very
        // payload can already serve as the repair source below.
        cacheValidSourceDeeplink(messageId, baseQuote)

        // The repair works on the message in the manager's snapshot, not on the payload. If that
        // message is absent or is not a DotsAIAnswerMessage, nothing more happens.
        val answerMessage = dotsContext.messageManager.getSnapshot().firstOrNull { it.id == messageId } as? DotsAIAnswerMessage ?: return
        var baseChanged = false
        var elementChanged = false
        // 加载数据时即时写入，流式数据按 Stream 写入。
        val writeMode = if (fromLoad) MessageWriteMode.Immediately else MessageWriteMode.Stream

        // 缓存消息当前 quote 与各 Source Header 中的合法 deeplink。
        val baseDeeplink = answerMessage.baseDeeplink
        // The message's current quote and each header deeplink also go through the cache. Valid
        // ones refresh their entry, so the repair uses the latest valid value seen.
        baseDeeplink?.quote?.let { cacheValidSourceDeeplink(answerMessage.id, it) }
        val sourceHeaders = answerMessage.fullElements.filterIsInstance<DotsSparkElement>().filter { it.templateName == TEMPLATE_NAME_SOURCE_HEADER }
        sourceHeaders.forEach { cacheValidSourceDeeplink(answerMessage.id, DotsSourcePanelDeeplinkHelper.extractDeeplink(it.data)) }

        // quote 中的参数若被覆盖，按同一张 Card 的历史合法 deeplink 修正回来。
        baseDeeplink?.let {
            // Without a cached valid deeplink for this card, the quote stays as it is. Otherwise
            // repairAgentSparkDeeplink combines the current quote with the cached one.
            val fixedQuote = findValidSourceDeeplink(answerMessage.id, it.quote)
                ?.let { validQuote -> DotsSourcePanelDeeplinkHelper.repairAgentSparkDeeplink(it.quote, validQuote) }
                ?: it.quote
            // A new DotsBaseDeeplink is built only when the string actually differs. It carries
            // over underline, underlineV2 and recommend unchanged.
            if (fixedQuote != it.quote) {
                answerMessage.baseDeeplink = DotsBaseDeeplink(
                    underline = it.underline,
                    underlineV2 = it.underlineV2,
                    recommend = it.recommend,
                    quote = fixedQuote
                )
                baseChanged = true
            }
        }

        // Non-header elements and headers that need no repair are returned as the same instances,
        // so the list differs only where something was fixed.
        val repairedElements = answerMessage.fullElements.map { element ->
            if (element !is DotsSparkElement || element.templateName != TEMPLATE_NAME_SOURCE_HEADER) {
                return@map element
            }
            val deeplink = DotsSourcePanelDeeplinkHelper.extractDeeplink(element.data)
            val fixedDeeplink = findValidSourceDeeplink(answerMessage.id, deeplink) ?: return@map element
            val repairedData = DotsSourcePanelDeeplinkHelper.repairDeeplinkInJson(element.data, fixedDeeplink)
            // An identical returned object means the data needed no repair, so the original
            // element is kept and elementChanged stays false.
            if (repairedData === element.data) return@map element
            elementChanged = true
            // The copy is given the original's isFinalized, elementPosition and inherited id
            // explicitly, so the replacement keeps its place and identity.
            element.copy(data = repairedData).apply {
                isFinalized = element.isFinalized
                elementPosition = element.elementPosition
                inheritIdFrom(element)
            }
        }

        // A changed quote alone also triggers the update. The block itself only sets elements; the
        // new baseDeeplink was assigned to the snapshot's message object above.
        if (!baseChanged && !elementChanged) return
        dotsContext.messageManager.updateMessage(answerMessage.id, writeMode) {
            setElements(repairedElements)
        }

        XHSLog.infoAppLog(
            LOG_TAG,
            "[repair] restored source params, messageId=${answerMessage.id}, " +
                "baseChanged=${baseChanged}, elementChanged=$elementChanged"
        )
    }

    /**
     * 在 start/delta/audit 阶段为源面板补齐 ready 标记：
     * 已 ready 的 card 写入就绪状态，其余源面板元素补齐初始态。
     */
    private fun initializeSourcePanelDataReady(data: DotsStreamAgentData) {
        // Same three data types as in the repair; other types carry no message to initialise.
        val messageId = when (data) {
            is DotsStreamAgentStartData -> data.msgId
            is DotsStreamAgentDeltaData -> data.msgId
            is DotsStreamAgentAuditData -> data.msgId
            else -> return
        }
        // This step accepts any DotsAIMessage, while the repair requires a DotsAIAnswerMessage.
        val aiMessage = dotsContext.messageManager.getSnapshot().firstOrNull { it.id == messageId } as? DotsAIMessage ?: return
        var changed = false
        val updatedElements = aiMessage.fullElements.map { element ->
            if (element !is DotsSparkElement || element.templateName != TEMPLATE_NAME_SOURCE_HEADER) {
                return@map element
            }
            val cardId = DotsSourcePanelDeeplinkHelper.extractCardIdFromJson(element.data)
            // Example: card "c1" already registered in readyGate for the current session gives
            // true, and the header data is rewritten with ready set. An empty card id is never
            // ready.
            val shouldBeReady = cardId.isNotEmpty() && readyGate.isReady(
                dotsContext.sessionId,
                cardId
            )
            // Re-applying the flag here means that, whenever this runs, headers of a card already
            // in the gate carry the ready state again, even after a newer snapshot.
            val repairedElement = if (shouldBeReady) {
                element.copy(
                    data = DotsSourcePanelDeeplinkHelper.applyDataReadyToObject(element.data, true, aiMessage.id, aiMessage.replyTo)
                ).apply {
                    isFinalized = element.isFinalized
                    elementPosition = element.elementPosition
                    inheritIdFrom(element)
                }
            } else {
                // 未 ready 时只补齐初始态 marker。
                DotsSourcePanelDeeplinkHelper.injectSourceHeader(element, aiMessage.id, aiMessage.replyTo)
            }
            // changed turns true when any result differs from its original by equals. Only then is
            // the list written, always in Stream mode.
            if (repairedElement != element) {
                changed = true
            }
            repairedElement
        }
        if (!changed) return
        dotsContext.messageManager.updateMessage(aiMessage.id, MessageWriteMode.Stream) {
            setElements(updatedElements)
        }
    }

    /**
     * 在 end 阶段匹配 Source Panel，避免依赖 event_data 结构。
     */
    private fun handleSourcePanelReadyOnEnd(data: DotsStreamAgentEndData) {
        // End data without replyTo cannot be linked to its messages, so it is ignored.
        if (data.replyTo.isEmpty()) return
        XHSLog.infoAppLog(LOG_TAG, "[end] received, msgId=${data.msgId}, replyTo=${data.replyTo}")
        val snapshot = dotsContext.messageManager.getSnapshot()
        val messageRecorder = dotsContext.messageRecorder
        // The recorder's ids for replyTo are checked in order. The lazy sequence stops at the
        // first id that is a DotsAIMessage in the snapshot and has a header, and that header is
        // used whatever its card id.
        val source = messageRecorder.getMessageIds(data.replyTo)
            .asSequence()
            .mapNotNull { messageId -> snapshot.firstOrNull { it.id == messageId } as? DotsAIMessage }
            .mapNotNull { findSourcePanel(it) }
            .firstOrNull()
            ?: return
        val cardId = DotsSourcePanelDeeplinkHelper.extractCardIdFromJson(source.second.data)
        // An empty card id can be neither written nor registered in the gate, so the end path
        // stops here.
        if (cardId.isEmpty()) return
        notifyReady(source, cardId, fromLabel = "end")
    }

    /**
     * 处理上游透传的 `source_panel_data_ready` 信号。
     */
    private fun handleSourcePanelReadySignal(data: DotsStreamAgentSignalData) {
        // Both the signal name and the string event_key must match. Any other signal returns
        // silently, without a log.
        if (data.signal != SIGNAL_ROUTER_NOTIFICATION) return
        val eventKey = data.payload?.get(EVENT_KEY)
        if (eventKey !is String || eventKey != SIGNAL_SOURCE_PANEL_DATA_READY) return
        XHSLog.infoAppLog(LOG_TAG, "[signal] received, msgId=${data.msgId}, replyTo=${data.replyTo}")
        val eventData = data.payload?.get(EVENT_DATA)
        // event_data may be of any type; extractCardIdFromAny pulls the card id out of it.
        val cardId = DotsSourcePanelDeeplinkHelper.extractCardIdFromAny(eventData)
        if (cardId.isEmpty()) {
            XHSLog.warnAppLog(LOG_TAG, "[signal] skip: card_id is empty")
            return
        }
        // Unlike the end path, this search covers only the message named by msgId and requires the
        // header's card id to match.
        val source = findSourcePanel(data.msgId, cardId)
        if (source == null) {
            XHSLog.warnAppLog(LOG_TAG, "[signal] skip: source panel not found, msgId=${data.msgId}, cardId=$cardId")
            return
        }
        notifyReady(source, cardId, fromLabel = "signal")
    }

    /**
     * 判断 payload 的 element / elements 中是否包含 Source Header。
     */
    private fun containsSourcePanelElement(payload: DotsContentPayload?): Boolean {
        if (payload == null) return false
        val element = payload.element
        val elements = payload.elements.orEmpty()
        val hasElementSourcePanel = element?.spark?.templateName == TEMPLATE_NAME_SOURCE_HEADER
        val hasElementsSourcePanel = elements.any { it.spark?.templateName == TEMPLATE_NAME_SOURCE_HEADER }
        return hasElementSourcePanel || hasElementsSourcePanel
    }

    /** 根据 msgId + card_id 在指定消息中精确查找 Source Panel 元素。 */
    private fun findSourcePanel(messageId: String, cardId: String): Pair<DotsAIMessage, DotsSparkElement>? {
        val answerMessage = dotsContext.messageManager.getSnapshot().firstOrNull { it.id == messageId } as? DotsAIMessage ?: return null
        val sourceElement = answerMessage.fullElements.asSequence()
            .filterIsInstance<DotsSparkElement>()
            .firstOrNull { element ->
                element.templateName == TEMPLATE_NAME_SOURCE_HEADER &&
                    DotsSourcePanelDeeplinkHelper.extractCardIdFromJson(element.data) == cardId
            }
            ?: return null
        return answerMessage to sourceElement
    }

    /** 写入 ready 标记，并在 ready gate 中登记该 card。 */
    private fun notifyReady(source: Pair<DotsAIMessage, DotsSparkElement>, cardId: String, fromLabel: String) {
        // Locking on readyGate serialises the ready write and the gate registration for concurrent
        // notifyReady calls.
        synchronized(readyGate) {
            try {
                // The write comes before the gate check, so every end or signal writes the flag
                // again even for a card already marked. A RuntimeException here is logged and does
                // not stop the registration below.
                markSourcePanelReady(source.first, cardId)
                XHSLog.infoAppLog(LOG_TAG, "[$fromLabel/flip] corrected, messageId=${source.first.id}, cardId=$cardId")
            } catch (t: RuntimeException) {
                XHSLog.errorAppLogWithThrowable(LOG_TAG, "[$fromLabel/flip] failed, cardId=$cardId", t)
            }
            // When markReady returns false, only the delegate log is skipped; the ready flag was
            // already written above.
            if (!readyGate.markReady(dotsContext.sessionId, cardId)) {
                return@synchronized
            }
            XHSLog.infoAppLog(
                LOG_TAG,
                "[$fromLabel/rn] delegated to dots_base, messageId=${source.first.id}, " +
                    "cardId=$cardId"
            )
        }
    }

    /**
     * 在判定 ready 时，将 data_ready 写入匹配 cardId 的 Source Panel。
     */
    private fun markSourcePanelReady(aiMessage: DotsAIMessage, cardId: String) {
        // The block maps copyElements(), the message's elements at write time. aiMessage supplies
        // only the id and replyTo, and every header with a matching card id is updated, not just
        // the first.
        dotsContext.messageManager.updateMessage(aiMessage.id, MessageWriteMode.Stream) {
            val updated = copyElements().map { element ->
                if (element !is DotsSparkElement || element.templateName != TEMPLATE_NAME_SOURCE_HEADER) {
                    return@map element
                }
                if (DotsSourcePanelDeeplinkHelper.extractCardIdFromJson(element.data) != cardId) {
                    return@map element
                }
                element.copy(
                    data = DotsSourcePanelDeeplinkHelper.applyDataReadyToObject(element.data, true, aiMessage.id, aiMessage.replyTo)
                ).apply {
                    isFinalized = element.isFinalized
                    elementPosition = element.elementPosition
                    inheritIdFrom(element)
                }
            }
            setElements(updated)
        }
    }

    /**
     * 返回消息中第一个 Source Header 元素。
     */
    internal fun findSourcePanel(message: DotsAIMessage): Pair<DotsAIMessage, DotsSparkElement>? {
        // Returns the first header in element order regardless of card id, or null when the
        // message has none.
        val source = message.fullElements.firstOrNull { element ->
            element is DotsSparkElement && element.templateName == TEMPLATE_NAME_SOURCE_HEADER
        } as? DotsSparkElement ?: return null
        return message to source
    }

    /**
     * Value equality of this data class lets a newly built key find the cached entry.
     */
    data class SourceDeeplinkKey(
        val messageId: String,
        val cardId: String
    )

    private companion object {
        private const val LOG_TAG = "DotsSourcePanel"

        /**
         * A signal is handled only when its name equals this value and its payload's event_key
         * equals the next constant.
         */
        private const val SIGNAL_ROUTER_NOTIFICATION = "rn-notification"
        private const val SIGNAL_SOURCE_PANEL_DATA_READY = "source_panel_data_ready"
        private const val TEMPLATE_NAME_SOURCE_HEADER = "dots_source_header"
        private const val EVENT_KEY = "event_key"
        private const val EVENT_DATA = "event_data"
    }
}
