/*
 * Keeps per-session tracking data keyed by message, round or thinking IDs, so separate recorders
 * can share it through the chat context. Tool-call info is first built per round by
 * createToolTrackInfo and then moved onto an answer ID by bindAnswerToolTrackInfo. Thinking types
 * are likewise gathered per thinking message and merged onto an answer by bindAnswerThinkingType.
 * The add methods return true only the first time a given message ID and value pair is seen, so
 * callers can report each item once. onDetach empties every store through clearAll.
 */
package com.lorvodex.dots.component.track

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.service.ChatAgentConsumerService
import com.lorvodex.dots.track.DotsAuthenticToolTrackInfo
import com.lorvodex.dots.track.DotsAuthenticToolType
import com.lorvodex.dots.track.DotsThinkingType
import java.util.concurrent.ConcurrentHashMap

/**
 * 埋点会话级采集器
 *
 * 作为 [ChatAgentConsumerService] 挂载到 [ChatAgentContext]，生命周期跟随会话，
 * 在 [onDetach] 时清理全部数据。
 *
 * 各类埋点 Recorder 通过 [getTrackRecorder] 访问本实例获取会话级数据。
 *
 * 线程安全说明：
 * - [ConcurrentHashMap] 提供 Map 结构的原子操作（含复合操作）
 * - 复合操作（[updateAdaptiveThinkingType]）使用 [ConcurrentHashMap.compute] 保证原子性
 */
class DotsTrackRecorder : ChatAgentConsumerService {

    companion object

    // ====== 思考事件追踪 ======
    private val thinkingTrackStates = ConcurrentHashMap<String, ThinkingTrackState>()

    // ====== 工具调用事件追踪 ======
    private val roundToolTrackInfos = ConcurrentHashMap<String, DotsAuthenticToolTrackInfo>()
    /**
     * Keyed by answer message ID and written only by bindAnswerToolTrackInfo, which moves the
     * entry out of roundToolTrackInfos.
     */
    private val answerToolTrackInfos = ConcurrentHashMap<String, DotsAuthenticToolTrackInfo>()

    // ====== 深度思考追踪 ======
    private val adaptiveThinkingTypes = ConcurrentHashMap<String, DotsThinkingType>()
    /**
     * Keyed by answer message ID and holding the merged type from bindAnswerThinkingType;
     * getAnswerThinkingType reads this map before adaptiveThinkingTypes.
     */
    private val answerThinkingTypes = ConcurrentHashMap<String, DotsThinkingType>()
    /**
     * Written only through putIfAbsent, so the first mode registered for a round is kept.
     */
    private val roundContentGenModes = ConcurrentHashMap<String, DotsContentGenMode>()

    // ====== 响应耗时追踪 ======
    private val aiMsgStartTimes = ConcurrentHashMap<String, Long>()

    // ====== 各类去重集合（存储唯一标识，而非虚拟信息）======
    private val messageIndexKeys = LinkedHashSet<String>()
    /**
     * Like messageIndexKeys, each set stores the message ID and value joined by '|', so the same
     * value under two different messages counts as two entries.
     */
    private val wordKeys = LinkedHashSet<String>()
    private val formulaKeys = LinkedHashSet<String>()
    private val urlKeys = LinkedHashSet<String>()
    private val componentKeys = LinkedHashSet<String>()
    private val entityKeys = LinkedHashSet<String>()

    // ====== 各类型消息索引计数器 ======
    private val typeCounts = HashMap<String, LinkedHashMap<String, Int>>()

    // ========== 思考事件状态访问 ==========

    /** 获取指定AI消息的思考追踪状态 */
    fun getThinkingTrackState(aiMsgId: String): ThinkingTrackState? {
        // Returns null when no state was registered for the ID or it was already removed.
        return thinkingTrackStates[aiMsgId]
    }

    /** 注册思考追踪状态 */
    fun putThinkingTrackState(aiMsgId: String, state: ThinkingTrackState) {
        // Replaces any state already registered for the same message.
        thinkingTrackStates[aiMsgId] = state
    }

    /** 移除思考追踪状态 */
    fun removeThinkingTrackState(aiMsgId: String): ThinkingTrackState? {
        return thinkingTrackStates.remove(aiMsgId)
    }

    // ========== 轮次工具调用追踪 ==========

    /** 获取轮次工具调用追踪信息 */
    fun getRoundToolTrackInfo(roundId: String): DotsAuthenticToolTrackInfo {
        // An unknown round, or one already moved to an answer, yields the shared empty info rather
        // than null.
        return roundToolTrackInfos[roundId] ?: DotsAuthenticToolTrackInfo.empty
    }

    /** 创建轮次工具调用追踪信息，已记录为重量级时保持重量级 */
    @Synchronized
    fun createToolTrackInfo(roundId: String, type: DotsAuthenticToolType): DotsAuthenticToolTrackInfo {
        // The method is synchronized so the read of the current type and the write below are not
        // interleaved by another call. An empty round ID stores nothing.
        if (roundId.isEmpty()) return DotsAuthenticToolTrackInfo.empty
        val currentInfo = roundToolTrackInfos[roundId]
        // Heavyweight is sticky, and any type other than HEAVYWEIGHT is stored as LIGHTWEIGHT. For
        // example, calls with LIGHTWEIGHT, then HEAVYWEIGHT, then LIGHTWEIGHT leave the round at
        // HEAVYWEIGHT.
        val authenticToolType = if (currentInfo?.authenticToolType == DotsAuthenticToolType.HEAVYWEIGHT) {
            DotsAuthenticToolType.HEAVYWEIGHT
        } else {
            if (type == DotsAuthenticToolType.HEAVYWEIGHT) {
                DotsAuthenticToolType.HEAVYWEIGHT
            } else {
                DotsAuthenticToolType.LIGHTWEIGHT
            }
        }
        // Each call builds a new object with 1 as its first argument and replaces the round's
        // previous entry.
        val trackInfo = DotsAuthenticToolTrackInfo(1, authenticToolType)
        roundToolTrackInfos[roundId] = trackInfo
        return trackInfo
    }

    /** 移除轮次工具调用追踪 */
    fun removeRoundToolTrackInfo(roundId: String) {
        // An empty ID is ignored rather than used as a key.
        if (roundId.isNotEmpty()) {
            roundToolTrackInfos.remove(roundId)
        }
    }

    // ========== 回复工具调用追踪 ==========

    /** 获取回复工具调用追踪信息 */
    fun getAnswerToolTrackInfo(answerMessageId: String): DotsAuthenticToolTrackInfo {
        return answerToolTrackInfos[answerMessageId] ?: DotsAuthenticToolTrackInfo.empty
    }

    /**
     * 绑定轮次工具调用信息到回复
     *
     * @param roundId 轮次 ID
     * @param answerMessageId 回复消息 ID
     * @return 追踪信息
     */
    fun bindAnswerToolTrackInfo(roundId: String, answerMessageId: String): DotsAuthenticToolTrackInfo {
        // With an empty answer ID nothing is stored, and the round entry stays in place for a
        // later bind.
        if (answerMessageId.isEmpty()) return DotsAuthenticToolTrackInfo.empty
        val trackInfo = if (roundId.isNotEmpty()) {
            // The entry is removed, not read, so a round's info binds to at most one answer. A
            // second bind with the same round gets the empty info.
            roundToolTrackInfos.remove(roundId) ?: DotsAuthenticToolTrackInfo.empty
        } else {
            DotsAuthenticToolTrackInfo.empty
        }
        // Even the empty info is stored, overwriting any earlier binding for this answer.
        answerToolTrackInfos[answerMessageId] = trackInfo
        return trackInfo
    }

    // ========== 深度思考类型追踪 ==========

    /**
     * 更新自适应思考模式下的思考类型
     *
     * 采用长时思考优先策略：如果有任何一次长时思考，整个回复就算长时思考，否则为短时思考。
     * 使用 [ConcurrentHashMap.compute] 保证原子性，防止并发时丢失已有的长时思考记录。
     */
    fun updateAdaptiveThinkingType(thinkingMsgId: String, type: DotsThinkingType) {
        // NO_THINKING is never written, so it cannot clear or downgrade a type already recorded.
        if (thinkingMsgId.isEmpty() || type == DotsThinkingType.NO_THINKING) return
        adaptiveThinkingTypes.compute(thinkingMsgId) { _, existing ->
            when {
                // An existing LONG_THINKING always wins. For example, SHORT then LONG gives LONG,
                // while LONG then SHORT stays LONG. Any other new type is stored as
                // SHORT_THINKING.
                existing == DotsThinkingType.LONG_THINKING -> existing
                type == DotsThinkingType.LONG_THINKING -> type
                else -> DotsThinkingType.SHORT_THINKING
            }
        }
    }

    /** 获取自适应思考模式下的思考类型 */
    fun getThinkingType(thinkingMsgId: String): DotsThinkingType {
        // A thinking ID with no record reads as NO_THINKING.
        return adaptiveThinkingTypes[thinkingMsgId] ?: DotsThinkingType.NO_THINKING
    }

    /** 移除思考消息的思考类型记录 */
    fun removeThinkingType(thinkingMsgId: String) {
        if (thinkingMsgId.isEmpty()) return
        adaptiveThinkingTypes.remove(thinkingMsgId)
        // The key is removed from both maps, so a later lookup through getAnswerThinkingType also
        // finds nothing for it.
        answerThinkingTypes.remove(thinkingMsgId)
    }

    /**
     * 绑定思考类型到回复
     * @param answerMsgId 回复消息ID
     * @param thinkingMsgIds 关联的所有思考消息ID
     */
    fun bindAnswerThinkingType(answerMsgId: String, thinkingMsgIds: Collection<String>) {
        if (answerMsgId.isEmpty()) return

        // 合并所有思考类型，取 ordinal 最大的类型
        val mergedType = thinkingMsgIds.asSequence()
            .map { adaptiveThinkingTypes[it] ?: DotsThinkingType.NO_THINKING }
            .maxByOrNull { it.ordinal }
            ?: DotsThinkingType.NO_THINKING

        // Overwrites any earlier merge for this answer.
        answerThinkingTypes[answerMsgId] = mergedType
    }

    /**
     * 获取回复的思考类型
     * 优先从已绑定的回复类型中获取，否则从自适应模式类型中获取
     */
    fun getAnswerThinkingType(answerMsgId: String): DotsThinkingType? {
        // Returns null only when neither map holds the ID.
        return answerThinkingTypes[answerMsgId] ?: adaptiveThinkingTypes[answerMsgId]
    }

    // ========== 通用内容生成模式追踪 ==========

    /** 获取轮次的内容生成模式 */
    fun getRoundContentGenMode(roundId: String): DotsContentGenMode? {
        return roundContentGenModes[roundId]
    }

    /** 注册轮次的内容生成模式（不覆盖已有值） */
    fun putContentGenModeIfAbsent(roundId: String, mode: DotsContentGenMode) {
        // Later calls for the same round leave the first mode in place.
        roundContentGenModes.putIfAbsent(roundId, mode)
    }

    // ========== 响应耗时追踪 ==========

    /** 注册 AI 消息开始生成时间 */
    fun putAiStartTime(aiMsgId: String, startMs: Long) {
        // Overwrites any earlier start time for the same message.
        aiMsgStartTimes[aiMsgId] = startMs
    }

    /** 移除并返回 AI 消息开始生成时间 */
    fun removeAiStartTime(aiMsgId: String): Long? {
        // Removing on read means each start time can be taken only once, and a second call returns
        // null.
        return aiMsgStartTimes.remove(aiMsgId)
    }

    // ========== 去重集合访问 ==========

    /**
     * 补充消息索引
     *
     * @param messageId 消息ID
     * @param content 索引
     *
     * @return 是否成功补充
     */
    fun addMessageIndex(messageId: String, content: Int): Boolean {
        if (messageId.isEmpty()) return false
        // The index is part of the key. For example, ("m1", 3) returns true, the same pair again
        // returns false, and ("m1", 4) returns true.
        return messageIndexKeys.add("$messageId|$content")
    }

    /**
     * 补充划词
     *
     * @param messageId 消息ID
     * @param wordText 划词内容
     *
     * @return 是否成功补充
     */
    fun addWord(messageId: String, wordText: String): Boolean {
        if (messageId.isEmpty() || wordText.isEmpty()) return false
        // Empty text is rejected along with an empty ID, so no key ends in a bare '|'.
        return wordKeys.add("$messageId|$wordText")
    }

    /**
     * 补充 LaTeX 公式
     *
     * @param messageId 消息ID
     * @param latexText 公式内容
     *
     * @return 是否成功补充
     */
    fun addFormula(messageId: String, latexText: String): Boolean {
        if (messageId.isEmpty() || latexText.isEmpty()) return false
        return formulaKeys.add("$messageId|$latexText")
    }

    /**
     * 补充 URL
     *
     * @param messageId 消息ID
     * @param url URL 内容
     *
     * @return 是否成功补充
     */
    fun addUrl(messageId: String, url: String): Boolean {
        if (messageId.isEmpty() || url.isEmpty()) return false
        return urlKeys.add("$messageId|$url")
    }

    /**
     * 补充组件
     *
     * @param messageId 消息ID
     * @param componentId 组件ID
     *
     * @return 是否成功补充
     */
    fun addComponent(messageId: String, componentId: String): Boolean {
        if (messageId.isEmpty() || componentId.isEmpty()) return false
        return componentKeys.add("$messageId|$componentId")
    }

    /**
     * 补充实体
     *
     * @param messageId 消息ID
     * @param entityId 实体ID
     *
     * @return 是否成功补充
     */
    fun addEntity(messageId: String, entityId: String): Boolean {
        if (messageId.isEmpty() || entityId.isEmpty()) return false
        return entityKeys.add("$messageId|$entityId")
    }

    // ========== 生命周期 ==========

    override fun onAttach(context: ChatAgentContext) {
        super.onAttach(context)
    }

    override fun onDetach() {
        // Detaching clears every store, so data does not carry over once the recorder leaves its
        // context.
        clearAll()
    }

    /**
     * Once the stores are cleared, the add methods accept pairs they rejected before as new.
     */
    fun clearAll() {
        thinkingTrackStates.clear()
        roundToolTrackInfos.clear()
        answerToolTrackInfos.clear()
        adaptiveThinkingTypes.clear()
        answerThinkingTypes.clear()
        roundContentGenModes.clear()
        aiMsgStartTimes.clear()
        messageIndexKeys.clear()
        wordKeys.clear()
        formulaKeys.clear()
        urlKeys.clear()
        componentKeys.clear()
        entityKeys.clear()
        typeCounts.clear()
    }
}
