package com.qualenex.diandian.viewmodel.handler

import android.os.Looper
import com.qualenex.diandian.model.ChatAnswerItem
import com.qualenex.diandian.model.FragmentType
import com.qualenex.diandian.model.ItemFinish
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
}
