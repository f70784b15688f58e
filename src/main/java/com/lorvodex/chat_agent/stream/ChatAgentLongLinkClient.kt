/*
 * Wraps one long-link connection per topic: getOrCreate hands out a shared instance, startReceive
 * builds and starts the underlying client once, and each batch of down messages it delivers is
 * fanned out to every registered DataCallback. Construction registers connection and login
 * listeners at once, and their latest statuses are exposed read-only. sendMessage needs
 * startReceive to have succeeded first; otherwise it fails the callback with code -1. Callbacks
 * live in a concurrent set, so they can be added or removed while a dispatch is iterating.
 */
package com.lorvodex.chat_agent.stream

import com.lorvodex.chat_agent.ChatAgentBusinessType
import com.lorvodex.chat_agent.util.ChatAgentLog
import com.lorvodex.longlink.ClientConfig
import com.lorvodex.longlink.LongLinkClient
import com.lorvodex.longlink.LongLinkGlobal
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.callback.ConnectionStatusListener
import com.lorvodex.longlink.callback.LoginStatusListener
import com.lorvodex.longlink.callback.MessageReceiver
import com.lorvodex.longlink.message.DownMessage
import com.lorvodex.longlink.message.UpMessage
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * The constructor is private, so instances come only from getOrCreate; businessType only selects
 * the logger.
 */
class ChatAgentLongLinkClient private constructor(businessType: ChatAgentBusinessType, private val topic: String) {

    private val log = ChatAgentLog.forBusinessType(businessType)

    /**
     * Stops startReceive from building a second client; it is set just before start and reset if
     * any step throws.
     */
    @Volatile private var receiving: Boolean = false
    /**
     * Null until startReceive has built the client, and set back to null on failure; sendMessage
     * reads it only once, into a local.
     */
    @Volatile private var longLinkClient: LongLinkClient? = null

    /**
     * Last status pushed by the connection listener; null until the first change arrives.
     */
    @Volatile var connectionStatus: ConnectionStatusListener.Status? = null
        private set
    /**
     * Last status pushed by the login listener; null until the first change arrives.
     */
    @Volatile var loginStatus: LoginStatusListener.Status? = null
        private set

    /**
     * Set view over a concurrent map: duplicates collapse by equality, and iteration in
     * dispatchMessages does not throw when callbacks are registered or unregistered concurrently.
     */
    private val callbacks = Collections.newSetFromMap(ConcurrentHashMap<DataCallback, Boolean>())

    /**
     * Status listeners are registered at construction and do not depend on startReceive.
     */
    init {
        registerListeners()
    }

    private fun registerListeners() {
        LongLinkGlobal.registerConnectionListener(topic,
            object : ConnectionStatusListener {
                override fun onConnectionStatusChange(status: ConnectionStatusListener.Status) {
                    this@ChatAgentLongLinkClient.connectionStatus = status
                    log.infoWithTag(TAG, "Long Link TCP status changed, status: $status")
                }
            })
        LongLinkGlobal.registerLoginListener(topic,
            object : LoginStatusListener {
                override fun onLoginStatusChange(status: LoginStatusListener.Status) {
                    this@ChatAgentLongLinkClient.loginStatus = status
                    log.infoWithTag(TAG, "Long Link login status changed, status: $status")
                }
            })
    }

    /**
     * Adding the same callback twice leaves one entry, so it is still notified once per message.
     */
    fun registerCallback(callback: DataCallback) {
        callbacks.add(callback)
        log.debugWithTag(TAG, "registerCallback, topic: $topic, count: ${callbacks.size}")
    }

    /**
     * Removing a callback that is not present changes nothing; the logged count is read after the
     * change.
     */
    fun unregisterCallback(callback: DataCallback) {
        callbacks.remove(callback)
        log.debugWithTag(TAG, "unregisterCallback, topic: $topic, count: ${callbacks.size}")
    }

    /**
     * The field is copied into a local so that a concurrent reset cannot null it between the check
     * and the call; with no client, the callback gets onFailed(-1, ...) synchronously and nothing
     * is sent.
     */
    fun sendMessage(message: UpMessage, callback: Callback) {
        val client = longLinkClient
        if (client == null) {
            log.errorWithTag(TAG, "sendMessage failed: LongLinkClient is not initialized, call startReceive() first")
            callback.onFailed(-1, "LongLinkClient is not initialized")
            return
        }
        log.infoWithTag(TAG, "sendMessage, topic: $topic, mid: ${message.messageId}")
        client.sendMessage(message, callback)
    }

    /**
     * Synchronized together with the receiving flag, so only the first caller builds a client and
     * later calls return immediately.
     */
    @Synchronized
    fun startReceive() {
        if (receiving) {
            return
        }
        log.infoWithTag(TAG, "startReceiveTask, topic: $topic")
        // Any exception from building or starting the client is caught here and logged instead of
        // reaching the caller.
        runCatching {
            val config = ClientConfig.newBuilder()
                .setBizId(topic)
                .build()
            val client = LongLinkClient(config)
            client.setMessageReceiver(object : MessageReceiver {
                override fun onMessage(messages: List<DownMessage>) {
                    dispatchMessages(messages)
                }
            })
            // The field and flag are set before start(), so messages arriving during start already
            // find the receiver wired; if start throws, onFailure undoes both and a later
            // startReceive can retry.
            longLinkClient = client
            receiving = true
            client.start()
        }.onFailure {
            longLinkClient = null
            receiving = false
            log.errorWithTag(TAG, "startReceive failed, topic: $topic, error: $it")
        }
    }

    /**
     * Runs on whichever thread the long-link client delivers on; each callback is wrapped in
     * runCatching, so one throwing callback stops neither the others nor the remaining messages.
     */
    private fun dispatchMessages(messages: List<DownMessage>) {
        log.infoWithTag(TAG, "received ${messages.size} messages, callbacks: ${callbacks.size}")
        messages.forEach { message ->
            val body = message.body?.toList()?.toString() ?: "null"
            val mid = message.messageId
            log.debugWithTag(TAG, "receive push data $topic, mid: $mid, body: $body")
            callbacks.forEach { callback ->
                runCatching {
                    callback.onDataReceived(message)
                }.onFailure { e ->
                    log.errorWithTag(TAG, "onDataReceived error: $e")
                }
            }
        }
    }

    /**
     * Receives every down message for the topic, once per registered instance.
     */
    interface DataCallback {
        fun onDataReceived(message: DownMessage)
    }

    companion object {
        private const val TAG: String = "ChatAgentLLClient"
        /**
         * Holds one client per topic string; for a topic that already has a client, the
         * businessType of later calls is ignored.
         */
        private val clients = ConcurrentHashMap<String, ChatAgentLongLinkClient>()

        /**
         * Double-checked lookup: a lock-free read serves existing topics, and the synchronized
         * re-check means two threads racing on a new topic A build only one client and both
         * receive it.
         */
        fun getOrCreate(businessType: ChatAgentBusinessType, topic: String): ChatAgentLongLinkClient {
            clients[topic]?.let { return it }
            synchronized(clients) {
                return clients[topic] ?: ChatAgentLongLinkClient(businessType, topic).also {
                    clients[topic] = it
                }
            }
        }
    }
}
