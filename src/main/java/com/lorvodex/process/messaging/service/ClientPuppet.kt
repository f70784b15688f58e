/*
 * Holds the service side's link to one client process: a Messenger that is set when the client's
 * service connects, and a FIFO queue of outgoing Messages that wait while no Messenger is present.
 * queueMessage appends a message and then calls flushPending, which sends from the head in order
 * and stops at the first failed send, leaving that message for the next flush. Connecting and
 * disconnecting replace the Messenger and broadcast onlineEvent or offlineEvent through
 * PuppetManager.mCallbacker, and the connection flushes the queue right after it goes online.
 */
package com.lorvodex.process.messaging.service

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import java.util.ArrayDeque

object ClientPuppet {
    private var enabled = true

    interface ClientStatusListener {
        fun isAvailable(): Boolean
    }

    /**
     * Null means disconnected; isConnected and the flush loop both test it.
     */
    private var messenger: Messenger? = null
    private var connection: ClientConnection? = null
    private var statusListener: ClientStatusListener? = null

    /**
     * Messages wait here in arrival order, and one leaves only after a send that returned true.
     */
    private val pendingMessages = ArrayDeque<Message>()

    @Synchronized
    fun flushPending(): ClientPuppet {
        val result = PatchProxy.proxy0Para(this, ClientPuppet::class.java, 30109)
        if (result.isSupported) {
            return result.result as ClientPuppet
        }
        return apply {
            while (messenger != null && pendingMessages.isNotEmpty()) {
                val peek = pendingMessages.peek()
                if (peek != null) {
                    // A queued message without replyTo gets PuppetManager.messenger, so the
                    // client's replies land in AppServiceHandler; a replyTo that is already set is
                    // kept.
                    peek.replyTo ?: peek.let {
                        it.replyTo = PuppetManager.messenger
                    }
                }
                if (sendToClient(peek)) {
                    pendingMessages.poll()
                } else {
                    // On failure the head stays queued, so later messages never overtake it.
                    break
                }
            }
        }
    }

    @Synchronized
    fun disconnect() {
        if (PatchProxy.proxyVoid0Para(this, ClientPuppet::class.java, 30121)) {
            return
        }
        messenger = null
        connection = null
        clearMessenger()
        // Listeners receive offlineEvent after the messenger is cleared, so isConnected already
        // reports false to them.
        PuppetManager.mCallbacker.onEvent(PuppetEvents.offlineEvent, this)
    }

    @Synchronized
    fun clearMessenger() {
        if (PatchProxy.proxyVoid0Para(this, ClientPuppet::class.java, 30105)) {
            return
        }
        messenger = null
    }

    fun queueMessage(msg: Message): Boolean {
        val result = PatchProxy.proxy1Para(msg, this, ClientPuppet::class.java, 30115)
        if (result.isSupported) {
            return result.result as Boolean
        }
        pendingMessages.offer(msg)
        flushPending()
        return true
    }

    @Synchronized
    private fun sendToClient(msg: Message?): Boolean {
        val result = PatchProxy.proxy1Para(msg, this, ClientPuppet::class.java, 30113)
        if (result.isSupported) {
            return result.result as Boolean
        }
        msg?.let {
            if (isConnected()) {
                try {
                    messenger?.send(msg)
                    return true
                } catch (e: Exception) {
                    // A failed send drops the link, which nulls the messenger and so ends the loop
                    // in flushPending.
                    disconnect()
                    XHSLog.errorAppLogWithThrowable("ClientPuppet", "sendMsgToClient", e)
                }
            }
        }
        return false
    }

    fun isReady(): Boolean {
        val result = PatchProxy.proxy0Para(this, ClientPuppet::class.java, 30104)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // With no listener set the result is true; only a listener that answers false makes it
        // false.
        return statusListener?.isAvailable() != false
    }

    @Synchronized
    fun isConnected(): Boolean {
        val result = PatchProxy.proxy0Para(this, ClientPuppet::class.java, 30099)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return messenger != null
    }


    private fun logStatus(msg: String) {
        if (PatchProxy.proxyVoid1Para(msg, this, ClientPuppet::class.java, 30124)) {
            return
        }
        XHSLog.infoAppLog("ClientPuppet", "logStatus => $msg")
    }

    class ClientConnection : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            if (PatchProxy.proxyVoid2Para(name, service, this, ClientConnection::class.java, 30080)) {
                return
            }
            // This locks the connection instance, not ClientPuppet; flushPending takes
            // ClientPuppet's own lock.
            synchronized(this) {
                ClientPuppet.messenger = Messenger(service)
                // callback onEvent
                PuppetManager.mCallbacker.onEvent(PuppetEvents.onlineEvent, ClientPuppet)
                // flush all pending buffer
                logStatus("on main bind to wv process")
                flushPending()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            if (PatchProxy.proxyVoid1Para(name, this, ClientConnection::class.java, 30079)) {
                return
            }
            disconnect()
        }
    }
}
