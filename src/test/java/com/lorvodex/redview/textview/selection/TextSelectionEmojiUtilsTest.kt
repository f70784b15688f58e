package com.lorvodex.redview.textview.selection

import org.junit.Assert.assertEquals
import org.junit.Test

class TextSelectionEmojiUtilsTest {
    @Test
    fun subdivisionFlagKeepsItsCancelTag() {
        // black flag, the tags "gbeng" and the cancel tag: the flag of England, 14 chars
        val flag = String(intArrayOf(0x1F3F4, 0xE0067, 0xE0062, 0xE0065, 0xE006E, 0xE0067, 0xE007F), 0, 7)
        val text = flag + "a"
        assertEquals(flag, TextSelectionEmojiUtils.findEmojiSequence(text, 0, text.length).toString())
    }
}
