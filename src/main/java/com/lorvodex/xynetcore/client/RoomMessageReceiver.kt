/*
 * Forwards each room message body, in batch order, to XyLonglink's room callback, dropping them
 * while it is null.
 */
package com.lorvodex.xynetcore.client

import com.lorvodex.longlink.callback.MessageReceiver
import com.lorvodex.longlink.message.DownMessage

public class RoomMessageReceiver : MessageReceiver {
    override fun onMessage(messages: List<DownMessage>) {
        for (message in messages) {
            XyLonglink.roomCallback?.onRoomMessage(message.body)
        }
    }
}
