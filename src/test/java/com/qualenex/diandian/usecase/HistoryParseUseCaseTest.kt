/*
 * Checks that HistoryParseUseCase.parseHistoryData turns a HistoryBean into display items, and
 * that one unusable stored message does not cut off the ones after it. The messages come from the
 * answer helper, which varies only id, type and content. The result is filtered to ChatAnswerText
 * to see which text answers remain.
 */
package com.qualenex.diandian.usecase

import com.lorvodex.utils.XYUtilsCenter
import com.qualenex.diandian.bean.HistoryBean
import com.qualenex.diandian.bean.HistoryMessage
import com.qualenex.diandian.model.ChatAnswerText
import com.qualenex.diandian.model.MessageStatus
import com.qualenex.diandian.model.MessageType
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HistoryParseUseCaseTest {

    @Before
    fun setUp() {
        // Text answers are rendered as markdown, whose set-up reads the application from here.
        XYUtilsCenter.init(RuntimeEnvironment.getApplication())
    }

    /** An answer card stored with empty content is left out, and the answers after it are still shown. */
    @Test
    fun answerCardWithEmptyContentKeepsTheLaterAnswers() {
        // hasMore is false, so this is a single complete page. The empty card comes before the
        // text answer, so stopping at the card would also drop "hello".
        val bean = HistoryBean(
            hasMore = false,
            messages = listOf(
                answer("card", MessageType.XhsCard.value, ""),
                answer("text", MessageType.Text.value, "hello"),
            )
        )

        val items = HistoryParseUseCase().parseHistoryData(bean)

        // Exactly one text item, "hello", is expected; the empty card adds no ChatAnswerText.
        assertEquals(listOf("hello"), items.filterIsInstance<ChatAnswerText>().map { it.content })
    }

    /**
     * Sender, status, timestamps and links are the same for every message, so only id, type and
     * content differ between the answers built here.
     */
    private fun answer(id: String, type: Int, content: String) = HistoryMessage(
        chatId = "chat",
        content = content,
        id = id,
        senderId = "assistant",
        status = MessageStatus.Normal.value,
        type = type,
        updateTime = 1_700_000_000_000L,
        createTime = 1_700_000_000_000L,
        hasSource = false,
        rnLink = "",
    )
}
