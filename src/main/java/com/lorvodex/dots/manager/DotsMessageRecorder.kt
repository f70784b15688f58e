package com.lorvodex.dots.manager

import com.lorvodex.chat_agent.ChatAgentDataContext
import com.lorvodex.chat_agent.service.ChatAgentDataService
import com.lorvodex.dots.data.request.DotsStreamRequest
import com.lorvodex.dots.message.DotsAIAnswerMessage
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessage

/**
 * DotsMessageRecorder 消息索引与请求缓存中心，负责维护轮消息映射。
 */
class DotsMessageRecorder : ChatAgentDataService {

    /**
     * 每个 round 对应的消息列表
     * Key: roundId, Value: List<messageId>
     */
    private val roundMessages = mutableMapOf<String, MutableList<String>>()
    
    /**
     * 消息到 round 的反向映射
     * Key: messageId, Value: roundId
     */
    private val messageToRoundId = mutableMapOf<String, String>()
    
    /**
     * 每个 round 的输入消息内容
     * Key: roundId, Value: DotsInputMessage
     */
    private val roundInputMessages = mutableMapOf<String, DotsInputMessage>()
    
    /**
     * 每个 round 的请求
     * Key: roundId, Value: Retriable
     */
    private val roundRequests = mutableMapOf<String, DotsStreamRequest.Retriable>()
    
    /**
     * 记录哪些消息是答案气泡
     * 用于计算 answerMessageOrder
     */
    private val answerBubbleIds = mutableSetOf<String>()

    // ==================== 消息记录 ====================

    /**
     * 记录消息到指定轮次
     * @param roundId 轮 ID
     * @param messageId 消息 ID
     * @param isAnswerBubble 是否是答案气泡
     */
    fun recordMessage(roundId: String, messageId: String, isAnswerBubble: Boolean = false) {
        // The list keeps call order, which findAnswerMessageOrder relies on. Recording the same id
        // twice appends it twice.
        roundMessages.getOrPut(roundId) { mutableListOf() }.add(messageId)
        messageToRoundId[messageId] = roundId
        if (isAnswerBubble) {
            answerBubbleIds.add(messageId)
        }
    }
    
    /**
     * 清空指定 round 的消息列表
     * @param roundId 轮次 ID
     */
    fun clearRoundMessages(roundId: String) {
        // 先从反向映射中移除旧的消息，避免重复
        roundMessages[roundId]?.forEach { messageId ->
            messageToRoundId.remove(messageId)
            answerBubbleIds.remove(messageId)
        }
        // 清空消息列表
        roundMessages[roundId] = mutableListOf()
        // 确保 roundId 本身映射到自己
        messageToRoundId[roundId] = roundId
    }

    /**
     * 删除消息 ID
     * @param messageId 消息 ID
     */
    fun removeMessageId(messageId: String) {
        // If the id has no reverse mapping, every round is scanned.
        val roundId = messageToRoundId.remove(messageId)
        if (roundId != null) {
            roundMessages[roundId]?.removeAll { it == messageId }
        } else {
            // 如果反向映射中没有，尝试在所有轮次中查找并删除
            roundMessages.values.forEach { ids ->
                ids.removeAll { it == messageId }
            }
        }
        answerBubbleIds.remove(messageId)
    }

    // ==================== 轮次管理 ====================

    /**
     * 开启一轮消息记录
     * @param roundId 轮 ID
     * @param inputMessage 输入消息（可选）
     * @param request 请求（可选）
     */
    fun startRound(
        roundId: String,
        inputMessage: DotsInputMessage? = null,
        request: DotsStreamRequest.Retriable? = null
    ) {
        // 清理旧的消息
        roundMessages[roundId]?.forEach { messageId ->
            messageToRoundId.remove(messageId)
            answerBubbleIds.remove(messageId)
        }
        
        roundMessages[roundId] = mutableListOf()
        // The round id maps to itself, so findRoundId on an input message id returns its own
        // round.
        messageToRoundId[roundId] = roundId // roundId 本身映射到自己
        
        // A null argument keeps any earlier input message or request for this round.
        inputMessage?.let { roundInputMessages[roundId] = it }
        request?.let { roundRequests[roundId] = it }
    }

    /**
     * 移除一轮消息记录
     * @param roundId 轮 ID
     */
    fun removeRound(roundId: String) {
        roundMessages.remove(roundId)?.forEach { messageId ->
            messageToRoundId.remove(messageId)
            answerBubbleIds.remove(messageId)
        }
        messageToRoundId.remove(roundId)
        roundInputMessages.remove(roundId)
        roundRequests.remove(roundId)
    }

    /**
     * 更新轮 ID
     * @param oldRoundId 旧轮 ID
     * @param newRoundId 新轮 ID
     */
    fun updateRoundId(oldRoundId: String, newRoundId: String) {
        // An unknown old round makes this a no-op, and its input message and request stay under
        // the old id.
        val messages = roundMessages.remove(oldRoundId) ?: return
        val inputMessage = roundInputMessages.remove(oldRoundId)
        val request = roundRequests.remove(oldRoundId)
        
        // 更新消息 ID 的映射
        messageToRoundId.remove(oldRoundId)
        roundMessages[newRoundId] = messages
        messageToRoundId[newRoundId] = newRoundId
        messages.forEach { messageId ->
            messageToRoundId[messageId] = newRoundId
        }
        
        // 恢复 inputMessage 和 request
        if (inputMessage != null) {
            roundInputMessages[newRoundId] = inputMessage
        }
        if (request != null) {
            roundRequests[newRoundId] = request
        }
    }

    // ==================== 查询接口 ====================

    /**
     * 获取消息所属的轮 ID
     * @param messageId 消息 ID
     * @return 轮 ID，如果找不到则返回 null
     */
    fun findRoundId(messageId: String): String? {
        return messageToRoundId[messageId]
    }

    /**
     * 获取指定轮中的所有消息 ID
     * @param roundId 轮 ID
     * @return 消息 ID 列表
     */
    fun getMessageIds(roundId: String): List<String> {
        return roundMessages[roundId]?.toList() ?: emptyList()
    }

    /**
     * 获取指定轮中的消息数量
     * @param roundId 轮 ID
     * @return 消息数量
     */
    fun getMessageCount(roundId: String): Int {
        return roundMessages[roundId]?.size ?: 0
    }

    /**
     * 获取指定轮的输入消息
     * @param roundId 轮 ID
     * @return 输入消息，如果找不到则返回 null
     */
    fun getInputMessage(roundId: String): DotsInputMessage? {
        return roundInputMessages[roundId]
    }

    /**
     * 获取指定轮的请求
     * @param roundId 轮 ID
     * @return 请求，如果找不到则返回 null
     */
    fun getOutgoingRequest(roundId: String): DotsStreamRequest.Retriable? {
        return roundRequests[roundId]
    }

    /**
     * 计算答案气泡在轮中的序号
     * @param messageId 消息 ID
     * @return 答案气泡的序号，如果不是答案气泡则返回 0
     */
    fun findAnswerMessageOrder(messageId: String): Int {
        if (messageId.isEmpty()) return 0
        // Example: a round holds [a, b, c, d] with b and d marked as answers. d gives 1 and b
        // gives 0, but c also gives 0 because a missing index is coerced to 0.
        val roundId = findRoundId(messageId) ?: return 0
        
        // 获取该轮中的所有消息ID，按顺序排列
        val messageIds = getMessageIds(roundId)
        
        // 从消息ID列表中筛选出答案气泡，并按顺序排列
        val answerMessageIds = messageIds.filter { id ->
            // 检查是否为答案气泡（通过 answerBubbleIds 缓存）
            answerBubbleIds.contains(id)
        }
        
        // 计算答案气泡在轮中的序号（从0开始）
        return answerMessageIds.indexOf(messageId).coerceAtLeast(0)
    }

    /**
     * 记录历史消息
     */
    fun recordHistoryMessages(messages: List<DotsMessage>) {
        messages.forEach { message ->
            if (message is DotsInputMessage) {
                // The input message id becomes the round id. An input must come before its replies
                // in the list, or startRound drops the replies.
                startRound(message.id, message)
            } else if (message is DotsAIMessage) {
                recordMessage(message.replyTo, message.id, message is DotsAIAnswerMessage)
            }
        }
    }

    fun recordAiMessagesByReplyTo(messages: Iterable<DotsAIMessage>) {
        messages.forEach { message ->
            val replyTo = message.replyTo.takeIf { it.isNotEmpty() } ?: return@forEach
            // replyTo may be a message already in a round or a round id that maps to itself.
            // Unknown ids start a round keyed by replyTo.
            val roundId = findRoundId(replyTo) ?: replyTo
            recordMessage(roundId, message.id, message is DotsAIAnswerMessage)
        }
    }

    /**
     * 清空所有数据
     */
    fun clear() {
        roundMessages.clear()
        messageToRoundId.clear()
        roundInputMessages.clear()
        roundRequests.clear()
        answerBubbleIds.clear()
    }

    override fun onAttach(chatAgentContext: ChatAgentDataContext) {
        super.onAttach(chatAgentContext)
    }

    override fun onDetach() {
        // Detaching discards all rounds, cached inputs and requests.
        clear()
    }
}
