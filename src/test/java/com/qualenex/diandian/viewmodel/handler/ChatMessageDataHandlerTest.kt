package com.qualenex.diandian.viewmodel.handler

import android.os.Looper
import com.qualenex.diandian.model.ChatRichItemButton
import com.qualenex.diandian.model.ChatRichItemImage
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
class ChatMessageDataHandlerTest {

    /** Images held back when an answer is stopped are not shown in the next answer. */
    @Test
    fun stopDropsTheHeldImages() {
        XYUtilsCenter.init(RuntimeEnvironment.getApplication())
        val results = mutableListOf<Any>()
        val handler = ChatMessageDataHandler({ item, _, _, _ -> results.add(item) }, "chat")
        val button = ChatRichItemButton("m2", "g2", "Retry")
        // The handler hands results to the main thread, so it runs off it while the main looper is idled.
        val run = CoroutineScope(Dispatchers.Default).async {
            handler.addContent(ChatRichItemImage("m1", "g1", emptyList(), isComplete = false), traceId = "t1")
            handler.stop()
            handler.addContent(button, traceId = "t2")
        }
        while (!run.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        runBlocking { run.await() }

        assertEquals(listOf<Any>(button), results)
    }
}
