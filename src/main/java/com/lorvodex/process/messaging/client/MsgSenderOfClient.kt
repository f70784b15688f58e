/*
 * Client-side AppMessenger.Sender that posts Messages through AppMessengerClient's server
 * Messenger and queues the ones it cannot send yet. deliver tries at once, and on failure queues
 * ready messages and asks for a bind; flush later drains the queue in order while connected. A
 * send exception resets the client connection.
 */
package com.lorvodex.process.messaging.client

import android.os.Message
import com.lorvodex.process.messaging.AppMessenger
import com.lorvodex.process.messaging.MsgCooker
import com.lorvodex.xhs.log.XHSLog
import java.util.ArrayDeque

class MsgSenderOfClient : AppMessenger.Sender {

    private val pendingMessages: ArrayDeque<Message> = ArrayDeque()

    override fun flush() {
        val client = AppMessengerClient
        // A failed send resets the connection, which clears the messenger and ends the loop with
        // the head still queued.
        while (client.isConnected() && !pendingMessages.isEmpty()) {
            // Peeked, not polled, so a message leaves the queue only after it is sent, keeping
            // order.
            val message = pendingMessages.peek()
            if (message == null) {
                pendingMessages.poll()
                continue
            }
            if (trySend(message)) {
                pendingMessages.poll()
            }
        }
    }

    override fun deliver(msgCooker: MsgCooker) {
        val message = msgCooker.getMessage()
        if (!trySend(message)) {
            // A message whose MsgCooker is not ready is dropped when it cannot be sent.
            if (msgCooker.isReady()) {
                pendingMessages.offer(message)
                AppMessengerClient.bindToMainService()
            }
        }
    }

    private fun trySend(msg: Message?): Boolean {
        if (msg == null || !AppMessengerClient.isConnected()) {
            return false
        }
        return try {
            AppMessengerClient.messenger?.send(msg)
            true
        } catch (e: Exception) {
            // Unbinds, clears the messenger and may start a throttled rebind.
            AppMessengerClient.resetConnection()
            XHSLog.errorAppLogWithThrowable(TAG, "sendMsgToService", e)
            false
        }
    }

    companion object {
        private const val TAG = "MsgSenderOfClient"
    }
}
