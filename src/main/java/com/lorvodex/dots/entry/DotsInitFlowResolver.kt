/*
 * Turns the init UI state held in a DotsEntranceContext into an ordered list of page commands for
 * the page to run. A single when over the state picks a branch. History branches build
 * WriteHistory from the context's messages, placeholder and paging cursors. Other branches emit
 * guide-word loads, first-answer starts, card bubbles or new-conversation sends, usually followed
 * by has-more flags. Every hasMoreOlder value passes through resolveHasMoreFlag, so the entry's
 * historyPagingDisabled parameter overrides any paging state. List order is the order of the
 * commands, and several history branches return an empty list when there are no messages.
 */
package com.lorvodex.dots.entry

import com.lorvodex.dots.entry.command.AnchorSpec
import com.lorvodex.dots.entry.command.AnswerChannel
import com.lorvodex.dots.entry.command.DotsPageCommand
import com.lorvodex.dots.network.entities.recommend.BUSINESS_TYPE
import com.lorvodex.entities.diandian.DotsEntranceSource

/**
 * 初始化流程仲裁器。
 *
 * Decide 产出 [DotsInitUIState]（意图），此处翻译成 [DotsPageCommand] 序列（指令）。
 */
internal object DotsInitFlowResolver {

    /**
     * The when is the return value, but some branches use return emptyList() to leave the whole
     * function early, so those states yield no commands at all, not even has-more flags.
     */
    fun buildPageCommands(ctx: DotsEntranceContext): List<DotsPageCommand> {
        // Paging may be null, and history branches then fall back to older true, newer false and
        // null cursors. For example, with null paging and paging not disabled, WriteHistory gets
        // hasMoreOlder true and hasMoreNewer false.
        val paging = ctx.historyPagingState

        return when (val state = ctx.initUIState) {
            // Idle only sets the flags: older is true unless history paging is disabled, and newer
            // is always false.
            DotsInitUIState.Idle -> listOf(
                DotsPageCommand.MarkHasMoreFlags(
                    hasMoreOlder = resolveHasMoreFlag(ctx, true),
                    hasMoreNewer = false,
                ),
            )

            is DotsInitUIState.ShowWelcomeMessage -> listOf(
                DotsPageCommand.LoadGuideWords(type = BUSINESS_TYPE.DD_GUIDE.value),
                DotsPageCommand.MarkHasMoreFlags(
                    hasMoreOlder = resolveHasMoreFlag(ctx, true),
                    hasMoreNewer = false,
                ),
            )

            is DotsInitUIState.ShowTopicHistory -> {
                // A null or empty history list ends the function with no commands. The anchor
                // message is the first message in the list.
                val messages = ctx.historyMessages ?: return emptyList()
                if (messages.isEmpty()) return emptyList()
                listOf(
                    DotsPageCommand.WriteHistory(
                        messages = messages,
                        placeholder = ctx.messagePlaceholder,
                        anchor = AnchorSpec.Top,
                        hasMoreOlder = resolveHasMoreFlag(ctx, paging?.hasMoreOlder ?: true),
                        hasMoreNewer = paging?.hasMoreNewer ?: false,
                        olderCursor = paging?.olderCursor,
                        newerCursor = paging?.newerCursor,
                        dotsPagingEnabled = true,
                        mutexTriggered = true,
                        historyAnchorMsgId = messages.firstOrNull()?.id,
                    )
                )
            }

            is DotsInitUIState.ShowHistoryMessageAnchor -> {
                // Same guard as topic history, but the anchor id comes from state.targetMsgId
                // rather than from the list.
                val messages = ctx.historyMessages ?: return emptyList()
                if (messages.isEmpty()) return emptyList()
                listOf(
                    DotsPageCommand.WriteHistory(
                        messages = messages,
                        placeholder = ctx.messagePlaceholder,
                        anchor = AnchorSpec.Top,
                        hasMoreOlder = resolveHasMoreFlag(ctx, paging?.hasMoreOlder ?: true),
                        hasMoreNewer = paging?.hasMoreNewer ?: false,
                        olderCursor = paging?.olderCursor,
                        newerCursor = paging?.newerCursor,
                        dotsPagingEnabled = true,
                        mutexTriggered = true,
                        historyAnchorMsgId = state.targetMsgId,
                    )
                )
            }

            is DotsInitUIState.ShowSugMessage -> listOf(
                DotsPageCommand.LoadGuideWords(
                    type = state.type ?: BUSINESS_TYPE.DD_GUIDE.value,
                    content = state.content,
                ),
                DotsPageCommand.MarkHasMoreFlags(
                    hasMoreOlder = resolveHasMoreFlag(ctx, true),
                    hasMoreNewer = false,
                ),
                DotsPageCommand.AttachAnchorInfo,
            )

            is DotsInitUIState.ShowLastMsgWithSug -> {
                // History here is written whenever the list is non-null, so an empty list still
                // produces a WriteHistory, anchored to the bottom.
                val out = mutableListOf<DotsPageCommand>()
                ctx.historyMessages?.let { list ->
                    out += DotsPageCommand.WriteHistory(
                        messages = list,
                        placeholder = ctx.messagePlaceholder,
                        anchor = AnchorSpec.Bottom,
                        hasMoreOlder = resolveHasMoreFlag(ctx, paging?.hasMoreOlder ?: true),
                        hasMoreNewer = paging?.hasMoreNewer ?: false,
                        olderCursor = paging?.olderCursor,
                        newerCursor = paging?.newerCursor,
                        dotsPagingEnabled = true,
                        mutexTriggered = true,
                    )
                }
                // The guide-word load is added even with no history. Its type falls back to
                // DD_GUIDE, and lastMsgId is the last history id or null.
                out += DotsPageCommand.LoadGuideWords(
                    type = state.type ?: BUSINESS_TYPE.DD_GUIDE.value,
                    content = state.content,
                    lastMsgId = ctx.historyMessages?.lastOrNull()?.id,
                )
                // 评论区提问授权入口需要附带锚点信息
                if (DotsEntranceSource.fromStrValue(ctx.params.source) == DotsEntranceSource.COMMENT_ASK_AUTH) {
                    // AttachAnchorInfo comes only after the guide words, and only when the source
                    // string resolves to COMMENT_ASK_AUTH.
                    out += DotsPageCommand.AttachAnchorInfo
                }
                // toList returns a new List built from the mutable buffer, so callers get a List
                // type rather than the builder.
                out.toList()
            }

            is DotsInitUIState.AnchorHistory -> {
                val out = mutableListOf<DotsPageCommand>()
                // This branch takes messages and placeholder from the state, not the context, and
                // uses one cursor for both directions. With cursor "", hasMoreOlder is false and
                // both cursors are null. With a non-empty cursor and paging allowed, hasMoreOlder
                // is true. The mutex flag is false here, unlike the other writes.
                out += DotsPageCommand.WriteHistory(
                    messages = state.messages,
                    placeholder = state.messagePlaceholder,
                    anchor = if (state.anchorToBottom) AnchorSpec.Bottom else AnchorSpec.Top,
                    hasMoreOlder = resolveHasMoreFlag(ctx, state.cursor.isNotEmpty()),
                    hasMoreNewer = state.hasMore,
                    olderCursor = state.cursor.takeIf { it.isNotEmpty() },
                    newerCursor = state.cursor.takeIf { it.isNotEmpty() },
                    dotsPagingEnabled = true,
                    mutexTriggered = false,
                    historyAnchorMsgId = state.msgId,
                )
                // The first question is marked consumed after the history write, whatever the
                // cursor or hasMore values.
                out += DotsPageCommand.MarkEntryConsumedFirstQuestion
                // 若已到最底且 askItemType 非空，才恢复 continue ask
                if (!state.hasMore && ctx.params.askItemType.isNotEmpty()) {
                    // For example, hasMore false with askItemType "x" appends RestoreContinueAsk
                    // as the third command. If hasMore is true, only two commands are returned.
                    out += DotsPageCommand.RestoreContinueAsk(
                        askItemSrc = ctx.params.askItemSrc,
                        askItemType = ctx.params.askItemType,
                    )
                }
                out.toList()
            }

            is DotsInitUIState.CardMessage -> {
                val out = mutableListOf<DotsPageCommand>()
                // Card history is optional and is skipped only when the list is null. An empty
                // list is still written.
                ctx.historyMessages?.let { list ->
                    out += DotsPageCommand.WriteHistory(
                        messages = list,
                        placeholder = ctx.messagePlaceholder,
                        anchor = AnchorSpec.Bottom,
                        hasMoreOlder = resolveHasMoreFlag(ctx, paging?.hasMoreOlder ?: true),
                        hasMoreNewer = paging?.hasMoreNewer ?: false,
                        olderCursor = paging?.olderCursor,
                        newerCursor = paging?.newerCursor,
                        dotsPagingEnabled = true,
                        mutexTriggered = true,
                    )
                }
                // The card bubble carries state.content and follows any history write.
                out += DotsPageCommand.SendCardBubble(state.content)
                // These trailing flags use true for older, not paging.hasMoreOlder, so they come
                // after the write with newer forced to false.
                out += DotsPageCommand.MarkHasMoreFlags(
                    hasMoreOlder = resolveHasMoreFlag(ctx, true),
                    hasMoreNewer = false,
                )
                out.toList()
            }

            is DotsInitUIState.ShowLastMessages -> {
                // Empty or null history gives no commands. Otherwise the messages are
                // bottom-anchored with no anchor message id.
                val list = ctx.historyMessages ?: return emptyList()
                if (list.isEmpty()) return emptyList()
                listOf(
                    DotsPageCommand.WriteHistory(
                        messages = list,
                        placeholder = ctx.messagePlaceholder,
                        anchor = AnchorSpec.Bottom,
                        hasMoreOlder = resolveHasMoreFlag(ctx, paging?.hasMoreOlder ?: true),
                        hasMoreNewer = paging?.hasMoreNewer ?: false,
                        olderCursor = paging?.olderCursor,
                        newerCursor = paging?.newerCursor,
                        dotsPagingEnabled = true,
                        mutexTriggered = true,
                    )
                )
            }

            is DotsInitUIState.ShowLastMessagesWithLastSuggest -> {
                val out = mutableListOf<DotsPageCommand>()
                // Unlike ShowLastMsgWithSug, this branch also skips an empty list, so only
                // RestoreLastSuggest remains.
                ctx.historyMessages?.takeIf { it.isNotEmpty() }?.let { list ->
                    out += DotsPageCommand.WriteHistory(
                        messages = list,
                        placeholder = ctx.messagePlaceholder,
                        anchor = AnchorSpec.Bottom,
                        hasMoreOlder = resolveHasMoreFlag(ctx, paging?.hasMoreOlder ?: true),
                        hasMoreNewer = paging?.hasMoreNewer ?: false,
                        olderCursor = paging?.olderCursor,
                        newerCursor = paging?.newerCursor,
                        dotsPagingEnabled = true,
                        mutexTriggered = true,
                    )
                }
                // RestoreLastSuggest is always appended, with or without history.
                out += DotsPageCommand.RestoreLastSuggest
                out.toList()
            }

            is DotsInitUIState.ShowMessagesWithUnread -> {
                val out = mutableListOf<DotsPageCommand>()
                // A null history becomes an empty list, so each unread anchor below still emits a
                // WriteHistory, possibly with no messages.
                val list = ctx.historyMessages ?: emptyList()
                // The unread anchor decides placement: TopMost anchors at the first message, and
                // both scroll-button variants anchor at the bottom.
                when (val anchor = state.anchor) {
                    is UnreadAnchor.TopMost -> {
                        // Here hasMoreNewer falls back to true when paging is null, while every
                        // other branch falls back to false.
                        out += DotsPageCommand.WriteHistory(
                            messages = list,
                            placeholder = ctx.messagePlaceholder,
                            anchor = AnchorSpec.Top,
                            hasMoreOlder = resolveHasMoreFlag(ctx, paging?.hasMoreOlder ?: true),
                            hasMoreNewer = paging?.hasMoreNewer ?: true,
                            olderCursor = paging?.olderCursor,
                            newerCursor = paging?.newerCursor,
                            dotsPagingEnabled = true,
                            mutexTriggered = true,
                            historyAnchorMsgId = list.firstOrNull()?.id,
                        )
                    }

                    is UnreadAnchor.ScrollButton -> {
                        // The scroll-button write also forwards the context's cache messages,
                        // cache placeholder and cache paging state.
                        out += DotsPageCommand.WriteHistory(
                            messages = list,
                            placeholder = ctx.messagePlaceholder,
                            anchor = AnchorSpec.Bottom,
                            hasMoreOlder = resolveHasMoreFlag(ctx, paging?.hasMoreOlder ?: true),
                            hasMoreNewer = paging?.hasMoreNewer ?: false,
                            olderCursor = paging?.olderCursor,
                            newerCursor = paging?.newerCursor,
                            cacheMessages = ctx.cacheMessages,
                            cacheMessagePlaceholder = ctx.cacheMessagePlaceholder,
                            cachePagingState = ctx.cachePagingState,
                            dotsPagingEnabled = true,
                            mutexTriggered = true,
                        )
                    }

                    is UnreadAnchor.ScrollButtonWithSug -> {
                        // Same write as ScrollButton, with the cache data included, before the
                        // extra guide-word load.
                        out += DotsPageCommand.WriteHistory(
                            messages = list,
                            placeholder = ctx.messagePlaceholder,
                            anchor = AnchorSpec.Bottom,
                            hasMoreOlder = resolveHasMoreFlag(ctx, paging?.hasMoreOlder ?: true),
                            hasMoreNewer = paging?.hasMoreNewer ?: false,
                            olderCursor = paging?.olderCursor,
                            newerCursor = paging?.newerCursor,
                            cacheMessages = ctx.cacheMessages,
                            cacheMessagePlaceholder = ctx.cacheMessagePlaceholder,
                            cachePagingState = ctx.cachePagingState,
                            dotsPagingEnabled = true,
                            mutexTriggered = true,
                        )
                        // Guide words use DD_GUIDE with the entry's unreadSugContent and the last
                        // history id, which is null when the list is empty.
                        out += DotsPageCommand.LoadGuideWords(
                            type = BUSINESS_TYPE.DD_GUIDE.value,
                            content = ctx.params.unreadSugContent,
                            lastMsgId = list.lastOrNull()?.id,
                        )
                    }
                }
                // The when has one branch per unread anchor type, and each adds one or two
                // commands to the buffer.
                out.toList()
            }

            is DotsInitUIState.FetchViaLongLink -> {
                // Long-link fetch starts the first answer, then sets the flags, then marks the
                // first question consumed, in that order.
                listOf(
                    DotsPageCommand.StartFirstAnswer(AnswerChannel.LONG_LINK),
                    DotsPageCommand.MarkHasMoreFlags(
                        hasMoreOlder = resolveHasMoreFlag(ctx, true),
                        hasMoreNewer = false,
                    ),
                    DotsPageCommand.MarkEntryConsumedFirstQuestion,
                )
            }

            is DotsInitUIState.FetchViaHttp -> {
                // Same sequence as the long-link branch, but the first answer goes over HTTP.
                listOf(
                    DotsPageCommand.StartFirstAnswer(AnswerChannel.HTTP),
                    DotsPageCommand.MarkHasMoreFlags(
                        hasMoreOlder = resolveHasMoreFlag(ctx, true),
                        hasMoreNewer = false,
                    ),
                    DotsPageCommand.MarkEntryConsumedFirstQuestion,
                )
            }

            is DotsInitUIState.NewConversation -> {
                val out = mutableListOf<DotsPageCommand>()
                // searchParams may be null, and this value is passed on to the text path as is.
                val imageSearch = state.searchParams
                // The image path needs both non-null params and a non-empty imageSearchFileId. An
                // empty id falls through to the text path.
                if (imageSearch != null && imageSearch.imageSearchFileId.isNotEmpty()) {
                    out += DotsPageCommand.SendImageSearchMessage(imageSearch)
                } else {
                    // On the text path, anchor info is attached before the new text conversation
                    // is sent.
                    out += DotsPageCommand.AttachAnchorInfo
                    out += DotsPageCommand.SendNewTextConversation(imageSearch)
                }
                // Flags are appended on both the image and the text path, always last.
                out += DotsPageCommand.MarkHasMoreFlags(
                    hasMoreOlder = resolveHasMoreFlag(ctx, true),
                    hasMoreNewer = false,
                )
                out.toList()
            }
        }
    }

    /**
     * 入口参数禁止历史翻页时强制关闭 hasMoreOlder。
     */
    private fun resolveHasMoreFlag(ctx: DotsEntranceContext, hasMore: Boolean): Boolean {
        // The result is true only if hasMore is true and paging is not disabled. For example,
        // (true, disabled) gives false, and (false, not disabled) also gives false.
        return hasMore &&
            !ctx.params.historyPagingDisabled
    }
}
