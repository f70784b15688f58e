/*
 * Immutable description of how the dots entry was opened: the source and attached content, anchor
 * and history cursor, message and session IDs, and flags for floating mode, paging, avatar
 * visibility and entry origin. Most string fields default to empty. The new-conversation flag is
 * private and read through methods.
 */
package com.lorvodex.dots.entry

import com.lorvodex.dots.entities.history.DotsAnchorRequestExtra
import com.lorvodex.entities.diandian.DotsAttachContent
import com.lorvodex.entities.diandian.DotsSourceInfo

/**
 * 入口参数结果包，封装所有需要在入口流程中传递的参数
 */
data class DotsEntranceParams(
    val source: String,
    val content: DotsAttachContent?,
    val isFloating: Boolean = true,
    val sourceInfo: DotsSourceInfo? =null,
    val anchorId: String = "",
    val anchorType: String = "",
    val anchorExtra: DotsAnchorRequestExtra = DotsAnchorRequestExtra.EMPTY,
    val lastReplyTo: String = "",
    val preloadId:String = "",
    val msgId: String = "",
    val sessionId: String = "",
    val conversationBiz: String = "app_dots",
    private val isNewConversation: Boolean = false,
    val startCreateAt: Long = 0L,
    val historyAnchorCursor: String = "",
    // 意图链路 ID
    val intentId: String = "",
    // 继续问：锚点来源与类型，类型为空时不恢复
    val askItemSrc: String = "",
    val askItemType: String = "",
    // 未读定位到底部时一并加载的建议词
    val unreadSugContent: DotsAttachContent? = null,
    // 入口禁止历史翻页
    val historyPagingDisabled: Boolean = false,
    // 入口要求启动时先隐藏导航栏头像
    val hideAvatarOnStart: Boolean = false,
    // 从市场输入入口进入
    val isFromMarketInput: Boolean = false,
    val isOpenByWidget: Boolean = false
    ){

    @Transient
    @Volatile
    var cachedIsNewConversation: Boolean? = null

    fun isNewConversation(): Boolean {
        return isNewConversation
    }

    /** A new conversation opens with the welcome Lottie guide instead of the cold-start guide. */
    fun useWelcomeLottie(): Boolean = isNewConversation()
}
