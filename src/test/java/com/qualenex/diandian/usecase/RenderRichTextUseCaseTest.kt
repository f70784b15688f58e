/*
 * Checks how RenderRichTextUseCase.updateRichTextMessage merges streamed rich-text chunks into a
 * message list. A tab chunk and then two video chunks, all with msgId m1 and generateId g1, go one
 * after another into the same list. The result is read back through the content of the tab named
 * "routes".
 */
package com.qualenex.diandian.usecase

import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.ChatRichItemTab
import com.qualenex.diandian.model.ChatRichItemVideo
import com.qualenex.diandian.model.VideoContent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RenderRichTextUseCaseTest {

    /** A second video chunk in a tab joins the tab's video item instead of repeating the tab's content. */
    @Test
    fun secondVideoChunkInATabJoinsItsVideoItem() {
        val useCase = RenderRichTextUseCase()
        // The same list is passed to every call, and the use case adds to it and changes it in
        // place.
        val list = mutableListOf<Any>()

        useCase.updateRichTextMessage(ChatRichItemTab(msgId = "m1", generateId = "g1", tabName = "routes"), list, null, "trace")
        useCase.updateRichTextMessage(video("first.mp4"), list, null, "trace")
        useCase.updateRichTextMessage(video("second.mp4"), list, null, "trace")

        // single() fails the test if the three chunks produced more than one message.
        val tabContent = (list.single() as ChatAnswerRichText).getTabContent("routes")
        // One video item holding both URLs in the order they arrived. Two items, or a repeated
        // first URL, fails the check.
        assertEquals(
            listOf(listOf("first.mp4", "second.mp4")),
            tabContent.map { item -> (item as ChatRichItemVideo).videoList.map { it.url } }
        )
    }

    /**
     * Uses the same ids as the tab chunk, so each video belongs to the same message and
     * generation.
     */
    private fun video(url: String) = ChatRichItemVideo(msgId = "m1", generateId = "g1", videoList = listOf(VideoContent(url = url)))
}
