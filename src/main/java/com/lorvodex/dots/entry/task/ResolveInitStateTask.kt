/*
 * An entrance task that derives one DotsInitUIState from the entrance params, the parsed source,
 * the anchor result and the history in the shared DotsEntranceContext, and stores it back on the
 * context for later tasks. An anchor hit wins outright. Otherwise the first branch that matches,
 * in a fixed priority order, decides, so reordering the branches changes which state a source
 * gets. The task always reports success.
 */
package com.lorvodex.dots.entry.task

import com.lorvodex.dots.entry.AnchorResult
import com.lorvodex.dots.entry.DotsEntranceContext
import com.lorvodex.dots.entry.DotsInitUIState
import com.lorvodex.dots.entry.UnreadAnchor
import com.lorvodex.entities.diandian.DotsEntranceSource
import com.lorvodex.entities.diandian.DotsSearchParamsBean

/**
 * 根据入口来源与数据阶段的结果（锚点、历史消息）决定初始化 UI 意图 [DotsInitUIState]，
 * 由 RenderInitUITask 交给 DotsInitFlowResolver 翻译成页面指令。
 */
class ResolveInitStateTask : DotsEntranceTask {
    override val name: String = "ResolveInitStateTask"

    override suspend fun execute(context: DotsEntranceContext): Boolean {
        // Overwrites any state set earlier; returning true lets the flow go on.
        context.initUIState = resolve(context)
        return true
    }

    private fun resolve(context: DotsEntranceContext): DotsInitUIState {
        val params = context.params
        val source = DotsEntranceSource.fromStrValue(params.source)
        val content = params.content
        val searchParams = content?.data as? DotsSearchParamsBean
        // Missing history counts as empty, so a null list reaches the welcome branch unless an
        // earlier branch matches.
        val history = context.historyMessages.orEmpty()

        // 锚点命中时直接定位到锚点消息
        (context.anchorResult as? AnchorResult.HasAnchor)?.let { anchor ->
            return DotsInitUIState.AnchorHistory(
                messages = anchor.messages,
                messagePlaceholder = anchor.messagePlaceholder,
                anchorToBottom = false,
                cursor = anchor.cursor,
                hasMore = anchor.hasMore,
                msgId = anchor.messages.firstOrNull()?.id,
            )
        }
        // Order matters. A realtime source with a matching msgId still gets FetchViaLongLink,
        // because source checks come before the msgId check. A home source with unread count 3 but
        // no history gets the welcome message, because history.isEmpty() is checked before unread
        // positioning.
        return when {
            source.isRealtime() -> DotsInitUIState.FetchViaLongLink
            source.isOffline() -> DotsInitUIState.FetchViaHttp
            params.isNewConversation() || source.isNoOneboxOrAsr() || source.isAioEntityPage() ->
                DotsInitUIState.NewConversation(searchParams)
            source == DotsEntranceSource.COMMENT_ENTRY || source == DotsEntranceSource.COMMENT_ASK_GUEST ->
                DotsInitUIState.ShowSugMessage(content = content)
            source == DotsEntranceSource.COMMENT_ASK_AUTH -> DotsInitUIState.ShowLastMsgWithSug(content = content)
            // This branch needs non-null content; without it a content-to-dots source falls
            // through to the history checks.
            source.isContentToDots() && content != null -> DotsInitUIState.CardMessage(content)
            // The anchor needs the id to be in the loaded history; an id not found there falls
            // through.
            params.msgId.isNotEmpty() && history.any { it.id == params.msgId } ->
                DotsInitUIState.ShowHistoryMessageAnchor(params.msgId)
            source == DotsEntranceSource.HISTORY && history.isNotEmpty() -> DotsInitUIState.ShowTopicHistory
            history.isEmpty() -> DotsInitUIState.ShowWelcomeMessage
            // 未读定位：删除兜底命中时不再定位未读
            source.isMsgOrHome() && context.skipUnreadAnchor != true && (content?.unreadCount ?: 0) > 0 ->
                DotsInitUIState.ShowMessagesWithUnread(
                    when {
                        // With cached messages, non-null unread sug content selects the scroll
                        // button with suggestions; with no cache the list starts at the top-most
                        // unread message.
                        !context.cacheMessages.isNullOrEmpty() && params.unreadSugContent != null ->
                            UnreadAnchor.ScrollButtonWithSug
                        !context.cacheMessages.isNullOrEmpty() -> UnreadAnchor.ScrollButton
                        else -> UnreadAnchor.TopMost
                    }
                )
            // Message or home sources with no unread count, or with the unread skip set, restore
            // the last suggestion; every other source only shows the last messages.
            source.isMsgOrHome() -> DotsInitUIState.ShowLastMessagesWithLastSuggest
            else -> DotsInitUIState.ShowLastMessages
        }
    }
}
