package com.qualenex.diandian.utils

import com.qualenex.diandian.model.ChatAskText
import com.qualenex.diandian.model.ChatTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatUtilsTest {

    /** An earlier ask without a timestamp gets no divider and does not stop the later ask from getting one. */
    @Test
    fun askWithoutTimestampBeforeATimedAsk() {
        val untimed = ChatAskText(uuid = "u1", msgId = "m1", content = "first", timestamp = "")
        val timed = ChatAskText(uuid = "u2", msgId = "m2", content = "second", timestamp = "1700000000000")

        val items = ChatUtils.insertTimeDividers(listOf(untimed, timed))

        assertEquals(listOf(untimed, ChatTime(1700000000000L), timed), items)
    }
}
