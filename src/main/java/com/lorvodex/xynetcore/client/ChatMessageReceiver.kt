/*
 * Forwards each chat message body, in batch order, to XyLonglink's chat callback, dropping them
 * while it is null.
 */
package com.lorvodex.xynetcore.client

import com.lorvodex.longlink.callback.MessageReceiver
import com.lorvodex.longlink.message.DownMessage

public class ChatMessageReceiver : MessageReceiver {
    override fun onMessage(messages: List<DownMessage>) {
        for (message in messages) {
            XyLonglink.chatCallback?.onChatMessage(message.body)
        }
    }
}
