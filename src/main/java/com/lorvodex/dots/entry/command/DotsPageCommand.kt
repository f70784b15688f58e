package com.lorvodex.dots.entry.command

import com.lorvodex.dots.data.recovery.DotsPlaceholderRound
import com.lorvodex.dots.manager.DotsHistoryPagingState
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.entities.diandian.DotsAttachContent
import com.lorvodex.entities.diandian.DotsSearchParamsBean

/**
 * 页面指令：DotsInitFlowResolver 把初始化意图翻译成这些指令，由 [DotsPageCommandExecutor] 按顺序执行。
 */
sealed class DotsPageCommand {

    /**
     * 写入历史消息，并同步锚点、分页状态与缓存。
     */
    data class WriteHistory(
        val messages: List<DotsMessage>,
        val placeholder: DotsPlaceholderRound?,
        val anchor: AnchorSpec,
        val hasMoreOlder: Boolean,
        val hasMoreNewer: Boolean,
        val olderCursor: String?,
        val newerCursor: String?,
        val cacheMessages: List<DotsMessage>? = null,
        val cacheMessagePlaceholder: DotsPlaceholderRound? = null,
        val cachePagingState: DotsHistoryPagingState? = null,
        val dotsPagingEnabled: Boolean = true,
        val mutexTriggered: Boolean = true,
        val historyAnchorMsgId: String? = null,
        val withHistoryTimestamp: Boolean = true,
        val recoverPlaceholders: Boolean = true,
    ) : DotsPageCommand()

    /** 首问：按 [channel] 发起首个回答。 */
    data class StartFirstAnswer(val channel: AnswerChannel) : DotsPageCommand()

    /** 新文本会话，[bean] 为空时以空关键词发起。 */
    data class SendNewTextConversation(val bean: DotsSearchParamsBean?) : DotsPageCommand()

    /** 以图搜图首问。 */
    data class SendImageSearchMessage(val bean: DotsSearchParamsBean) : DotsPageCommand()

    /** 加载引导词。 */
    data class LoadGuideWords(
        val type: String,
        val content: DotsAttachContent? = null,
        val lastMsgId: String? = null,
    ) : DotsPageCommand()

    /** 设置向前 / 向后是否还有更多历史。 */
    data class MarkHasMoreFlags(
        val hasMoreOlder: Boolean,
        val hasMoreNewer: Boolean,
    ) : DotsPageCommand()

    /** 把入口的锚点信息挂到后续请求上。 */
    object AttachAnchorInfo : DotsPageCommand()

    /** 发送卡片气泡，[content] 为空时不发消息。 */
    data class SendCardBubble(val content: DotsAttachContent?) : DotsPageCommand()

    /** 恢复"继续问"。 */
    data class RestoreContinueAsk(
        val askItemSrc: String,
        val askItemType: String,
    ) : DotsPageCommand()

    /** 恢复上一次的建议词。 */
    object RestoreLastSuggest : DotsPageCommand()

    /** 标记入口首问已被消费。 */
    object MarkEntryConsumedFirstQuestion : DotsPageCommand()
}
