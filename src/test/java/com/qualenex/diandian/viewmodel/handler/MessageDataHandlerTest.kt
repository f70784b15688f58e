package com.qualenex.diandian.viewmodel.handler

import android.os.Looper
import com.qualenex.diandian.model.ChatAnswerItem
import com.qualenex.diandian.model.FragmentScene
import com.qualenex.diandian.model.FragmentType
import com.qualenex.diandian.model.ItemFinish
import com.qualenex.diandian.model.ItemMarkDownText
import com.qualenex.diandian.model.ItemProcessCotContent
import com.lorvodex.utils.XYUtilsCenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageDataHandlerTest {

    /** A video fragment with empty content is passed over, and the fragments after it still show. */
    @Test
    fun emptyVideoDoesNotStopTheItemsAfterIt() {
        XYUtilsCenter.init(RuntimeEnvironment.getApplication())
        val results = mutableListOf<ChatAnswerItem>()
        val handler = MessageDataHandler { results.add(it) }
        // The handler hands results to the main thread, so it runs off it while the main looper is idled.
        val run = CoroutineScope(Dispatchers.Default).async {
            handler.addContent(1, ContentItem("m1", "", FragmentType.Video.value, 0, "c1", 0))
            handler.addContent(2, ContentItem("m1", "", FragmentType.Finish.value, 0, "c1", 0))
        }
        while (!run.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        runBlocking { run.await() }

        assertEquals(1, results.size)
        assertEquals(ItemFinish::class.java, results[0].javaClass)
    }

    /** Thinking text followed by the answer text loses its trailing blank line. */
    @Test
    fun thinkingBeforeTheAnswerEndsWithoutItsNewlines() {
        XYUtilsCenter.init(RuntimeEnvironment.getApplication())
        val results = mutableListOf<ChatAnswerItem>()
        val handler = MessageDataHandler { synchronized(results) { results.add(it) } }
        // The first text is still being typed while the rest arrive, so the answer is buffered when the thinking renders.
        val run = CoroutineScope(Dispatchers.Default).async {
            handler.addContent(1, ContentItem("m1", "先说一句", FragmentType.Text.value, 0, "c1", FragmentScene.AnswerText.value))
            handler.addContent(2, ContentItem("m1", "想\n\n", FragmentType.Text.value, 0, "c1", FragmentScene.Cot.value))
            handler.addContent(3, ContentItem("m1", "好", FragmentType.Text.value, 0, "c1", FragmentScene.AnswerText.value))
        }
        // Waits for the answer typed after the thinking.
        val answered = { synchronized(results) {
            val cot = results.indexOfFirst { it is ItemProcessCotContent }
            cot >= 0 && results.indexOfLast { it is ItemMarkDownText } > cot
        } }
        val end = System.currentTimeMillis() + 10_000
        while (!answered() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        runBlocking { run.await() }

        assertEquals("想", synchronized(results) { results.filterIsInstance<ItemProcessCotContent>().last().content })
    }
}
