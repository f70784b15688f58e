/*
 * Pairs a replayed snapshot with a live channel and tears both down exactly once: cancel marks
 * itself, notifies its owner through onCancel, then closes the channel.
 */
package com.lorvodex.chat_agent.pcm

import kotlinx.coroutines.channels.Channel

class ChatAgentReplaySubscription(
    val snapshot: List<ChatAgentPCMData>,
    val liveChannel: Channel<ChatAgentPCMData>,
    private val onCancel: (ChatAgentReplaySubscription) -> Unit
) {
    @Volatile
    private var cancelled: Boolean = false

    fun cancel() {
        if (cancelled) {
            return
        }
        // The flag is set before the callback runs, so a re-entrant cancel made from inside
        // onCancel returns early.
        cancelled = true
        onCancel.invoke(this)
        liveChannel.close()
    }
}
