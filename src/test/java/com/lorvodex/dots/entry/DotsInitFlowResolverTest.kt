/*
 * Feeds DotsInitFlowResolver.buildPageCommands an entrance context built from an init state and a
 * few params. It checks the leading commands of the list that comes back.
 */
package com.lorvodex.dots.entry

import com.lorvodex.dots.entry.command.AnchorSpec
import com.lorvodex.dots.entry.command.AnswerChannel
import com.lorvodex.dots.entry.command.DotsPageCommand
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Conversation data: the entry's init state becomes the page's command list. */
class DotsInitFlowResolverTest {

    /**
     * ctx sets only the params these tests vary, the paging switch and the ask item type; the ask
     * item source is fixed to src.
     */
    private fun ctx(state: DotsInitUIState, pagingDisabled: Boolean = false, askType: String = "") = DotsEntranceContext(
        params = DotsEntranceParams(source = "", content = null, askItemSrc = "src", askItemType = askType,
            historyPagingDisabled = pagingDisabled),
        initUIState = state,
    )

    @Test
    fun anchorHistoryAtTheBottomRestoresContinueAsk() {
        val state = DotsInitUIState.AnchorHistory(emptyList(), null, anchorToBottom = true, cursor = "c1", hasMore = false, msgId = "m1")
        val commands = DotsInitFlowResolver.buildPageCommands(ctx(state, askType = "note"))

        val write = commands[0] as DotsPageCommand.WriteHistory
        assertEquals(AnchorSpec.Bottom, write.anchor)
        assertEquals("m1", write.historyAnchorMsgId)
        // The state has hasMore false, yet the write command reports older history to load.
        assertTrue(write.hasMoreOlder)
        assertEquals(DotsPageCommand.MarkEntryConsumedFirstQuestion, commands[1])
        // The ask item source and type from the params are carried into RestoreContinueAsk.
        assertEquals(DotsPageCommand.RestoreContinueAsk(askItemSrc = "src", askItemType = "note"), commands[2])
    }

    @Test
    fun pagingSwitchClosesOlderPages() {
        val commands = DotsInitFlowResolver.buildPageCommands(ctx(DotsInitUIState.FetchViaHttp, pagingDisabled = true))

        assertEquals(DotsPageCommand.StartFirstAnswer(AnswerChannel.HTTP), commands[0])
        // With paging disabled, both has-more flags are set to false, right after the first answer
        // starts over HTTP.
        assertEquals(DotsPageCommand.MarkHasMoreFlags(hasMoreOlder = false, hasMoreNewer = false), commands[1])
    }
}
