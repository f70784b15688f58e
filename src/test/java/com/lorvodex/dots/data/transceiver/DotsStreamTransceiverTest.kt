/*
 * Builds a ChatAgentDataContext whose one request type, DotsStreamRequest, is served by a
 * DotsStreamTransceiver. It pushes four long-link frames into the transceiver, with the two deltas
 * out of order. It then drains the data pool to check the order in which the parsed data arrives.
 */
package com.lorvodex.dots.data.transceiver

import android.os.Looper
import com.lorvodex.chat_agent.ChatAgentDataContext
import com.lorvodex.chat_agent.pcm.ChatAgentDataChannel
import com.lorvodex.chat_agent.pcm.ChatAgentPCMData
import com.lorvodex.chat_agent.util.ChatAgentExecutorFactory
import com.lorvodex.chat_agent.util.ChatAgentLog
import com.lorvodex.dots.DotsBusinessType
import com.lorvodex.dots.data.request.DotsStreamRequest
import com.lorvodex.dots.data.transceiver.mock.DotsDebugManager
import com.lorvodex.dots.entities.stream.DotsStreamAgentDeltaData
import com.lorvodex.dots.entities.stream.DotsStreamAgentEndData
import com.lorvodex.dots.entities.stream.DotsStreamAgentResponse
import com.lorvodex.dots.entities.stream.DotsStreamAgentStartData
import com.lorvodex.dots.entities.stream.DotsStreamAgentStartSignal
import com.lorvodex.longlink.message.DownMessage
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class DotsStreamTransceiverTest {

    /**
     * Each frame is a DownMessage whose body is UTF-8 JSON carrying request r1, reply_to in1, the
     * given seq, the type suffix and the given data object.
     */
    private fun frame(seq: Int, type: String, data: String) = DownMessage().apply {
        body = """{"request_id":"r1","type":"agent.stream.$type","reply_to":"in1","seq":$seq,"data":$data}"""
            .toByteArray(Charsets.UTF_8)
    }

    /**
     * A delta's data has msg a1, the given index and a markdown element payload; each frame below
     * uses its seq as its index.
     */
    private fun delta(index: Int) =
        """{"msg_id":"a1","reply_to":"in1","session_id":"s1","index":$index,""" +
            """"payload":{"content_type":7,"element":{"element_type":"markdown","markdown":{}}}}"""

    @Test
    fun streamedFramesReachTheDataPoolInSeqOrder() {
        // Turns on DotsDebugManager's mock flag, a global setting, before the transceiver is
        // built.
        DotsDebugManager.enableMock = true
        val transceiver = object : DotsStreamTransceiver() {
            // The override returns true for any response instead of running the class's own check.
            override fun tryAttachDirectDownlinkReceivingWhenInputEmpty(response: DotsStreamAgentResponse) = true
        }
        val executors = object : ChatAgentExecutorFactory {
            // The executor uses one background thread, while the trampoline scheduler and the
            // Unconfined scope run work at once on the calling thread.
            override val executor = Executors.newSingleThreadExecutor()
            override val scheduler = Schedulers.trampoline()
            override val coroutineScope = CoroutineScope(Dispatchers.Unconfined)
        }
        val context = ChatAgentDataContext(
            DotsBusinessType, "s1", listOf(ChatAgentDataChannel.Default),
            ChatAgentLog.forBusinessType(DotsBusinessType), executors, emptyList(),
        )
        // Maps the DotsStreamRequest type to the transceiver when the context is bootstrapped.
        context.bootstrap(mapOf(DotsStreamRequest::class.java to transceiver), emptyMap())

        transceiver.onDataReceived(frame(0, "start", """{"msg_id":"a1","reply_to":"in1","session_id":"s1"}"""))
        transceiver.onDataReceived(frame(2, "delta", delta(2)))
        // Seq 2 is sent before seq 1, yet the expected output has delta 1 first, so the frames are
        // ordered by seq, not by arrival.
        transceiver.onDataReceived(frame(1, "delta", delta(1)))
        transceiver.onDataReceived(frame(3, "end", """{"msg_id":"a1","reply_to":"in1","session_id":"s1"}"""))
        // Running the main looper's pending tasks lets any work posted there finish before the
        // pool is read.
        shadowOf(Looper.getMainLooper()).idle()

        // pollData is called until it returns null, which gathers everything on the Default
        // channel in the order it was queued.
        val produced = generateSequence { context.getDataPool().pollData(ChatAgentDataChannel.Default) }.toList()
        // A start signal carrying the reply_to id in1 comes ahead of the start data itself.
        assertEquals(
            listOf("start-signal in1", "start", "delta 1", "delta 2", "end"),
            produced.map { describe(it) },
        )
    }

    /**
     * Turns each item into a short label so the whole sequence compares as a list of strings; any
     * other type shows its class name.
     */
    private fun describe(data: ChatAgentPCMData): String = when (data) {
        is DotsStreamAgentStartSignal -> "start-signal ${data.inputId}"
        is DotsStreamAgentStartData -> "start"
        is DotsStreamAgentDeltaData -> "delta ${data.index}"
        is DotsStreamAgentEndData -> "end"
        else -> data.javaClass.simpleName
    }
}
