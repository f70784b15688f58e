/*
 * Keeps one process-wide, in-memory list of wrapped chat messages for the main chat, plus a
 * separate noCache list. Both lists are kept ordered by seqId and then subOrderId. Nearly every
 * public call first passes through isChatIdValid, which needs the config switch on and the chatId
 * equal to ChatCache.realMainChatId. When that check fails, writes are ignored and reads return 0,
 * null or an empty list. Range reads find a run of consecutive seqIds around a starting point.
 * They then pass the matched messages through getMessagesInRange, which turns reverted
 * ChatAnswerNoView entries into ChatAnswerRevertTips before ChatUtils merges them. Both lists are
 * plain mutable lists shared by every caller of the object.
 */
package com.qualenex.diandian.utils

import com.qualenex.diandian.model.ChatAnswerNoView
import com.qualenex.diandian.model.ChatAnswerRevertTips
import com.qualenex.diandian.model.ChatDivider
import com.qualenex.diandian.model.MessageStatus
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.configcenter.getValueJustOnceNotNull
import com.lorvodex.xhs.log.XHSLog

/**
 * 聊天消息缓存，消息按 seqId → subOrderId 保持有序
 */
object ChatMessageCache {

    // AB 降级开关：true=启用缓存，false=禁用缓存（默认，所有操作不生效）
    val enableMainChatCache: Boolean by lazy {
        // The lazy delegate reads the config on first access and keeps that value for the life of
        // the process. With the default false, isChatIdValid rejects every chatId.
        defaultCenter.getValueJustOnceNotNull("enable_main_chat_memory_cache", false)
    }

    /**
     * Re-sorted by insertWrapper after every add. Several wrappers can share one seqId when
     * addMessage appends them, and they are told apart by subOrderId.
     */
    private val cachedMessages = mutableListOf<ChatMessageWrapper>()

    private val noCacheMessages = mutableListOf<ChatMessageWrapper>()

    object ChatMessageType

    /**
     * 添加消息到缓存（常规路径）
     * seqId 取当前最大 seqId（排除 ChatAnswerNoView）；subOrderId 为同 seqId 下最后一条的 subOrderId + 1。
     */
    fun addMessage(chatId: String, message: Any) {
        if (!isChatIdValid(chatId)) return

        // 获取当前最大 seqId
        val nextSeqId = maxSeqIdNonAnswer()
        // subOrderId = 同一 seqId 下最后一条的 subOrderId + 1
        val entriesAtSeq = cachedMessages.indexOfLast { it.seqId == nextSeqId }
        // indexOfLast finds the highest subOrderId at that seqId only because the list stays
        // sorted. Example: entries (5,1), (5,2) and a ChatAnswerNoView at 7 give nextSeqId 5, so
        // the new wrapper is (5,3). On an empty cache the new wrapper is (0,1).
        val nextSubOrderId = (cachedMessages.getOrNull(entriesAtSeq)?.subOrderId ?: 0) + 1

        // The message joins the current highest non-answer seqId rather than opening a new one.
        // After sorting it sits after (5,2) and before the answer at 7.
        insertWrapper(ChatMessageWrapper(nextSeqId, message, nextSubOrderId))
    }

    /**
     * 将 wrapper 插入 cachedMessages 并按 seqId → subOrderId 排序
     */
    private fun insertWrapper(wrapper: ChatMessageWrapper) {
        cachedMessages.add(wrapper)
        // Every insert triggers a full re-sort. sortWith is stable, so wrappers with the same
        // seqId and subOrderId keep their insertion order.
        cachedMessages.sortWith(compareBy({ it.seqId }, { it.subOrderId }))
    }

    /**
     * 添加消息到缓存（指定 seqId：用于推测消息 id、复用 seqId 等场景）。
     * subOrderId 使用默认值。
     * @param chatId 聊天ID
     * @param seqId 消息序列号
     * @param message 消息对象
     */
    fun addMessageWithSeqId(chatId: String, seqId: Int, message: Any) {
        if (!isChatIdValid(chatId)) return

        // 检查是否存在相同的 seqId，如果存在则替换消息
        val existingIndex = cachedMessages.indexOfFirst { it.seqId == seqId }
        // Only the first wrapper with this seqId is dropped. Extra entries that addMessage put at
        // the same seqId remain in the list.
        if (existingIndex != -1) {
            XHSLog.warnAppLog("dian-ChatMessageCache", "addMessage: seqId $seqId already exists, message will be replaced")
            cachedMessages.removeAt(existingIndex)
        }

        // The wrapper takes the default subOrderId instead of the +1 value that addMessage
        // computes.
        insertWrapper(ChatMessageWrapper(seqId, message))
    }

    /**
     * 添加消息到无缓存列表
     * @param seqId 消息序列号
     * @param message 消息对象
     */
    fun addNoCacheMessage(seqId: Int, message: Any) {
        // 检查是否存在相同的 seqId，如果存在则替换消息
        val existingIndex = noCacheMessages.indexOfFirst { it.seqId == seqId }
        // No chatId or switch check is made here, so this list fills even while the main cache is
        // disabled.
        if (existingIndex != -1) {
            XHSLog.warnAppLog("dian-ChatMessageCache", "addNoCacheMessage: seqId $seqId already exists, message will be replaced")
            noCacheMessages.removeAt(existingIndex)
        }

        insertNoCacheWrapper(ChatMessageWrapper(seqId, message))
    }

    /**
     * 将 wrapper 插入 noCacheMessages 并按 seqId → subOrderId 排序
     */
    private fun insertNoCacheWrapper(wrapper: ChatMessageWrapper) {
        noCacheMessages.add(wrapper)
        noCacheMessages.sortWith(compareBy({ it.seqId }, { it.subOrderId }))
    }

    /**
     * 清空无缓存消息列表
     */
    fun clearNoCache() {
        // clear() also calls this, and neither clear nor clearNoCache checks the chatId or the
        // switch.
        noCacheMessages.clear()
    }

    /**
     * 清空缓存数据
     */
    fun clear() {
        // 清除无缓存消息
        clearNoCache()
        // 清空普通缓存消息
        cachedMessages.clear()
    }


    /**
     * 将缓存中的 ChatAnswerNoView(status=Revert) 转为 ChatAnswerRevertTips，
     * 并通过 mergeRevertTips 合并撤回消息，返回给调用方使用
     */
    private fun convertRevertTips(list: List<Any>): List<Any> {
        val result = mutableListOf<Any>()
        for (msg in list) {
            // Each reverted answer becomes a tips object holding only its own msgId, so merging
            // multiple reverted answers is left to mergeRevertTips.
            if (msg is ChatAnswerNoView && msg.status == MessageStatus.Revert.value) {
                result.add(ChatAnswerRevertTips(listOf(msg.msgId)))
            } else {
                result.add(msg)
            }
        }
        // 合并撤回消息
        val mutable: MutableList<Any> = result.toMutableList()
        // The list handed to mergeRevertTips is the one returned, so any change it makes in place
        // is what callers receive.
        ChatUtils.mergeRevertTips(mutable)
        return mutable
    }

    /**
     * 根据messageId查找消息
     * @param messageId 消息ID
     * @return 找到的消息对象，如果不存在则返回null
     */
    private fun findMessageById(messageId: String): Any? {
        // A blank id returns null at once, so a blank id never matches a stored message.
        if (messageId.isBlank()) return null

        // Linear scan that returns the first match in seqId/subOrderId order.
        return cachedMessages.find {
            ChatUtils.getMessageId(it.message) == messageId
        }?.message
    }

    /**
     * 更新所有 ChatDivider 消息的内容
     * @param chatId 聊天ID
     * @param text 文本内容
     */
    fun updateDividerContent(chatId: String, text: String) {
        if (!isChatIdValid(chatId)) return
        // The ChatDivider objects are changed in place and their wrappers are not replaced. Anyone
        // holding the same objects sees the new text.
        cachedMessages.filter { it.message is ChatDivider }.forEach { dividerMessage ->
            (dividerMessage.message as ChatDivider).content = text
        }
    }

    /**
     * 获取最大 seqId（排除 ChatAnswerNoView 类型的消息）
     */
    fun getMaxSeqId(chatId: String): Int {
        if (!isChatIdValid(chatId)) return 0
        return maxSeqIdNonAnswer()
    }

    /**
     * 获取最大seqId，排除 ChatAnswerNoView 类型的消息
     * @return 最大 seqId，如果没有符合条件的消息则返回 0
     */
    private fun maxSeqIdNonAnswer(): Int {
        // ChatAnswerNoView entries are skipped, so an answer stored at seqId 9 does not lift the
        // result above the highest other seqId.
        return cachedMessages
            .asSequence()
            .filter { it.message !is ChatAnswerNoView }
            .maxOfOrNull { it.seqId } ?: 0
    }

    /**
     * 获取最小seqId
     * @return 最小 seqId，如果没有消息则返回 0
     */
    fun getMinSeqId(chatId: String): Int {
        if (!isChatIdValid(chatId)) return 0
        // Unlike getMaxSeqId, this counts ChatAnswerNoView entries too.
        return cachedMessages.minOfOrNull { it.seqId } ?: 0
    }

    /**
     * 根据 messageId 获取消息
     * @param chatId 聊天ID
     * @param messageId 消息ID
     * @return 找到的消息对象，如果不存在则返回null
     */
    fun getMessageById(chatId: String, messageId: String): Any? {
        if (!isChatIdValid(chatId)) return null
        return findMessageById(messageId)
    }

    /**
     * 获取最新一段连续消息
     * 1. 找到最大 seqId
     * 2. 取该 seqId 所在的最长连续区间
     * 3. 返回该区间内的所有消息
     * @param chatId 聊天 ID
     * @return 最新连续消息列表
     */
    fun getLatestContinuousMessages(chatId: String): List<Any> {
        if (!isChatIdValid(chatId)) return emptyList()
        // This maximum includes ChatAnswerNoView entries, so it can be higher than getMaxSeqId.
        val maxSeqId = cachedMessages.maxOfOrNull { it.seqId }
        if (maxSeqId != null) {
            XHSLog.infoAppLog("dian-ChatMessageCache", "getLatestContinuousMessage: maxSeqId = $maxSeqId")
            val result = getMessagesInLongestContinuousRange(maxSeqId).toMutableList()
            // 追加时间分段
            ChatUtils.applyTextGap(result)
            return result
        }
        return emptyList()
    }

    /**
     * 获取 seqId 所在最长连续区间的所有消息
     * 向前和向后延伸，找到连续差 1 的边界
     * @param seqId 起始序列号
     * @return 最长连续区间的消息列表
     */
    private fun getMessagesInLongestContinuousRange(seqId: Int): List<Any> {
        if (cachedMessages.none { it.seqId == seqId }) return emptyList()

        // The seqIds are deduplicated and sorted, so index steps move between distinct seqIds.
        // Example: {3,4,5,8,9} with target 9 gives the range 8..9, while target 4 gives 3..5.
        val sortedSeqIds = cachedMessages.map { it.seqId }.toSortedSet().toList()
        val targetIndex = sortedSeqIds.indexOf(seqId)

        // 向前延伸：找到差值为 1 的边界
        var startIndex = targetIndex
        while (startIndex > 0 && sortedSeqIds[startIndex - 1] == sortedSeqIds[startIndex] - 1) {
            startIndex--
        }

        // 向后延伸：找到差值为 1 的边界
        var endIndex = targetIndex
        while (endIndex < sortedSeqIds.size - 1 && sortedSeqIds[endIndex + 1] == sortedSeqIds[endIndex] + 1) {
            endIndex++
        }

        val startSeqId = sortedSeqIds[startIndex]
        val endSeqId = sortedSeqIds[endIndex]
        XHSLog.infoAppLog("dian-ChatMessageCache", "getMessagesInLongestContinuousRange: seqId = $seqId, startSeqId = $startSeqId, endSeqId = $endSeqId")
        // The range is inclusive and returns every subOrderId stored at each seqId in it.
        return getMessagesInRange(startSeqId, endSeqId)
    }

    fun getMessagesFromContinuous(
        chatId: String,
        seqId: Int,
        isForward: Boolean = true
    ): List<Any> {
        // Passing null as maxCount removes the limit on how many seqIds are returned.
        return getMessagesFromContinuousLimited(chatId, seqId, isForward, null)
    }

    /**
     * 从 seqId 的相邻位置开始获取连续消息，支持前向和后向两种模式
     * @param chatId 聊天ID
     * @param seqId 起始序列号
     * @param isForward true 向后查找，false 向前查找
     * @param maxCount 最大 seqId 数量，null 表示不限制
     * @return 连续区间内的消息
     */
    fun getMessagesFromContinuousLimited(
        chatId: String,
        seqId: Int,
        isForward: Boolean,
        maxCount: Int?
    ): List<Any> {
        if (!isChatIdValid(chatId)) return emptyList()
        // The search starts at the neighbour of seqId, so seqId itself is never part of the
        // result.
        val targetSeqId = if (isForward) seqId + 1 else seqId - 1

        // 获取排序后的 seqId 列表（去重）
        val sortedSeqIds = cachedMessages.map { it.seqId }.toSortedSet().toList()
        XHSLog.infoAppLog("dian-ChatMessageCache", "getMessagesFromContinuous:seqId = $seqId, isForward = $isForward, targetSeqId = $targetSeqId, maxCount = $maxCount, sortedSeqIds = $sortedSeqIds")

        // 如果目标 seqId 不存在，返回空列表
        if (cachedMessages.none { it.seqId == targetSeqId }) return emptyList()

        // 找到目标 seqId 在排序列表中的位置
        val startIndex = sortedSeqIds.indexOf(targetSeqId)

        // 查找连续的 seqId 范围
        var currentIndex = startIndex
        // foundCount counts distinct seqIds, including the target. Because it starts at 1, a
        // maxCount of 0 or 1 both return only the target.
        var foundCount = 1

        // 找到连续的最大 seqId（向后查找）或最小 seqId（向前查找）
        val endIndex = if (isForward) {
            while (currentIndex < sortedSeqIds.size - 1) {
                if (sortedSeqIds[currentIndex + 1] == sortedSeqIds[currentIndex] + 1) {
                    // Example: seqIds {2,3,4,5}, seqId 2, forward, maxCount 2. The target is 3,
                    // the loop steps to 4 with foundCount 2, then stops, giving the range 3..4.
                    if (maxCount != null && foundCount >= maxCount) break
                    currentIndex++
                    foundCount++
                } else {
                    break
                }
            }
            currentIndex
        } else {
            while (currentIndex > 0) {
                if (sortedSeqIds[currentIndex - 1] == sortedSeqIds[currentIndex] - 1) {
                    if (maxCount != null && foundCount >= maxCount) break
                    currentIndex--
                    foundCount++
                } else {
                    break
                }
            }
            currentIndex
        }

        // 确定连续范围的开始和结束 seqId
        val finalStartSeqId = if (isForward) {
            sortedSeqIds[startIndex]
        } else {
            sortedSeqIds[endIndex]
        }
        val finalEndSeqId = if (isForward) {
            sortedSeqIds[endIndex]
        } else {
            sortedSeqIds[startIndex]
        }

        // 获取该范围内的消息
        return getMessagesInRange(finalStartSeqId, finalEndSeqId)
    }

    /**
     * 获取指定范围内的消息
     * @param startSeqId 开始序列号
     * @param endSeqId 结束序列号
     * @return 指定范围内的消息列表
     */
    private fun getMessagesInRange(startSeqId: Int, endSeqId: Int): List<Any> {
        // The bounds are inclusive, and the output keeps the cache's seqId/subOrderId order.
        val matchedMessages = cachedMessages.filter { it.seqId in startSeqId..endSeqId }
        val resultMessages = matchedMessages.map { it.message }
        XHSLog.infoAppLog("dian-ChatMessageCache", "getMessagesInRange: startSeqId:$startSeqId endSeqId:$endSeqId list-size:${resultMessages.size}")
        return convertRevertTips(resultMessages)
    }

    /**
     * 删除 chatId 下指定 messageId 的消息
     * 一次性提交 messageIds 数组，遍历 cachedMessages，同 chatId 下 getMessageId 在数组中的全部移除
     */
    fun removeMessages(chatId: String, messageIds: List<String>): Int {
        if (!isChatIdValid(chatId)) return 0
        if (messageIds.isEmpty()) return 0

        // The set ignores duplicate ids in the input. Wrappers whose getMessageId is null are
        // never removed.
        val idsSet = messageIds.toSet()
        val beforeCount = cachedMessages.size

        cachedMessages.removeAll { wrapper ->
            val messageId = ChatUtils.getMessageId(wrapper.message)
            messageId != null && idsSet.contains(messageId)
        }

        // The count is wrappers removed, which can exceed the number of distinct ids if several
        // wrappers share an id.
        val removedCount = beforeCount - cachedMessages.size
        if (removedCount > 0) {
            XHSLog.infoAppLog("dian-ChatMessageCache", "removeMessages: removed $removedCount messages for messageIds: $messageIds")
        } else {
            XHSLog.debugAppLog("dian-ChatMessageCache", "removeMessages: no messages found to remove for messageIds: $messageIds")
        }

        return removedCount
    }

    /**
     * 更新消息的内容
     * @param messageId 消息ID
     * @param message 新的消息对象
     */
    fun updateMessage(chatId: String, messageId: String, message: Any) {
        if (!isChatIdValid(chatId)) return
        // Only the first matching wrapper is replaced. copy keeps seqId and subOrderId, so no
        // re-sort is needed.
        val index = cachedMessages.indexOfFirst {
            ChatUtils.getMessageId(it.message) == messageId
        }

        if (index != -1) {
            // 创建新的 ChatMessageWrapper 对象来更新数据
            val oldWrapper = cachedMessages[index]
            cachedMessages[index] = oldWrapper.copy(message = message)
        }

        // The noCache list is updated only after the chatId check passes, although adding to it
        // needs no such check.
        val noCacheIndex = noCacheMessages.indexOfFirst {
            ChatUtils.getMessageId(it.message) == messageId
        }

        if (noCacheIndex != -1) {
            val oldWrapper = noCacheMessages[noCacheIndex]
            noCacheMessages[noCacheIndex] = oldWrapper.copy(message = message)
        }
    }

    /**
     * chatId 对应的缓存中是否已有消息
     */
    fun hasCache(chatId: String): Boolean = isChatIdValid(chatId) && cachedMessages.isNotEmpty()

    /**
     * chatId 是否匹配（过滤用，不校验 DB 是否已加载）
     */
    private fun isChatIdValid(chatId: String): Boolean {
        if (!enableMainChatCache) return false
        if (chatId.isEmpty()) return false
        // An empty realMainChatId rejects every call. The next check then requires an exact string
        // match.
        if (ChatCache.realMainChatId.isEmpty()) return false
        if (chatId != ChatCache.realMainChatId) return false
        return true
    }
}
