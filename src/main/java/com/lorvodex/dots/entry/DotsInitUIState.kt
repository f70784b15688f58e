/*
 * A closed set of initial-screen intents picked by the entry flow. Intents that need no data are
 * singletons. Data classes carry what their intent needs, such as an anchor message id, attached
 * card content, an unread anchor mode, new-conversation search params, or a history page already
 * loaded around an anchor.
 */
package com.lorvodex.dots.entry

import com.lorvodex.dots.data.recovery.DotsPlaceholderRound
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.entities.diandian.DotsAttachContent
import com.lorvodex.entities.diandian.DotsSearchParamsBean

/**
 * 入口流程决策出的初始化 UI 意图，DotsInitFlowResolver 据此产出页面指令。
 */
sealed class DotsInitUIState {

    object Idle : DotsInitUIState()

    object ShowWelcomeMessage : DotsInitUIState()

    object ShowTopicHistory : DotsInitUIState()

    /**
     * The id may be null.
     */
    data class ShowHistoryMessageAnchor(val targetMsgId: String?) : DotsInitUIState()

    data class ShowSugMessage(
        val type: String? = null,
        val content: DotsAttachContent? = null,
    ) : DotsInitUIState()

    data class ShowLastMsgWithSug(
        val type: String? = null,
        val content: DotsAttachContent? = null,
    ) : DotsInitUIState()

    /**
     * Holds a page that is already loaded; cursor and hasMore let older history be fetched from
     * where it ends.
     */
    data class AnchorHistory(
        val messages: List<DotsMessage>,
        val messagePlaceholder: DotsPlaceholderRound?,
        val anchorToBottom: Boolean,
        val cursor: String,
        val hasMore: Boolean,
        val msgId: String?,
    ) : DotsInitUIState()

    data class CardMessage(val content: DotsAttachContent?) : DotsInitUIState()

    object ShowLastMessages : DotsInitUIState()

    object ShowLastMessagesWithLastSuggest : DotsInitUIState()

    /**
     * The unread count decides whether this state is used; anchor only sets where the list rests.
     */
    data class ShowMessagesWithUnread(val anchor: UnreadAnchor) : DotsInitUIState()

    object FetchViaLongLink : DotsInitUIState()

    object FetchViaHttp : DotsInitUIState()

    data class NewConversation(val searchParams: DotsSearchParamsBean?) : DotsInitUIState()
}
