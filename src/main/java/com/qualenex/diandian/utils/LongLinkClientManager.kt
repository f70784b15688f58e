/*
 * Keeps one shared long-link client per bizId and passes each batch of incoming down messages to
 * every callback subscribed for that bizId. Clients are built lazily inside
 * ConcurrentHashMap.computeIfAbsent. Each client is configured with the executor looked up by
 * threadPoolName and started before it is stored, so concurrent callers for one bizId get the same
 * client. Only the first caller's threadPoolName takes effect; later calls reuse the stored client
 * whatever name they pass. getOrCreateClient also adds a callback, removeSubscriber drops one, and
 * getOrCreateSharedClient only returns the client.
 */
package com.qualenex.diandian.utils

import com.lorvodex.longlink.ClientConfig
import com.lorvodex.longlink.LongLinkClient
import com.lorvodex.longlink.callback.MessageReceiver
import com.lorvodex.longlink.message.DownMessage
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

object LongLinkClientManager {
    /**
     * CopyOnWriteArraySet lets delivery iterate a snapshot while other threads add or remove
     * callbacks, and adding a callback already present leaves the set unchanged.
     */
    private class ClientWrapper(
        val client: LongLinkClient,
        val subscribers: CopyOnWriteArraySet<(List<DownMessage>) -> Unit> = CopyOnWriteArraySet()
    )

    /**
     * Entries are added but never removed in this object, so a client stays here and running after
     * its last subscriber leaves.
     */
    private val clients = ConcurrentHashMap<String, ClientWrapper>()

    fun getOrCreateClient(bizId: String, threadPoolName: String, onMessageReceived: (messageList: List<DownMessage>) -> Unit): LongLinkClient {
        val wrapper = clients.computeIfAbsent(bizId) {
            val config = ClientConfig.newBuilder()
                .setBizId(bizId)
                .setExecutor(ThreadPoolManager.getExecutor(threadPoolName))
                .build()
            val newClient = LongLinkClient(config)
            XHSLog.infoAppLog("LongLinkClientManager", "initLongLinkClient: 创建新的共享长连接客户端, bizId: $bizId")
            
            newClient.setMessageReceiver(object : MessageReceiver {
                override fun onMessage(messages: List<DownMessage>) {
                    // The receiver looks the wrapper up by bizId on each delivery because the
                    // wrapper does not exist yet when this object is created. If no entry is
                    // found, the batch reaches no one.
                    val currentWrapper = clients[bizId]
                    if (currentWrapper != null) {
                        for (subscriber in currentWrapper.subscribers) {
                            // Each subscriber is guarded separately, so one throwing callback does
                            // not stop the others from receiving the same batch.
                            try {
                                subscriber.invoke(messages)
                            } catch (e: Exception) {
                                XHSLog.errorAppLogWithThrowable("LongLinkClientManager", "Error delivering message to subscriber", e)
                            }
                        }
                    }
                }
            })
            newClient.start()
            ClientWrapper(newClient)
        }
        /**
         * Set membership uses the function object's equality, so removeSubscriber must get the
         * same instance that was added here.
         */
        wrapper.subscribers.add(onMessageReceived)
        XHSLog.infoAppLog("LongLinkClientManager", "Added subscriber for bizId=$bizId, total: ${wrapper.subscribers.size}")
        return wrapper.client
    }

    /**
     * An unknown bizId is a no-op, and removing the last subscriber leaves the client running with
     * an empty set.
     */
    fun removeSubscriber(bizId: String, onMessageReceived: (messageList: List<DownMessage>) -> Unit) {
        val wrapper = clients[bizId]
        if (wrapper != null) {
            wrapper.subscribers.remove(onMessageReceived)
            XHSLog.infoAppLog("LongLinkClientManager", "Removed subscriber for bizId=$bizId, remaining: ${wrapper.subscribers.size}")
        }
    }

    /**
     * Uses the same creation and delivery path as getOrCreateClient but adds no subscriber. If
     * this call creates the client, its messages reach no one until a callback is added.
     */
    fun getOrCreateSharedClient(bizId: String, threadPoolName: String): LongLinkClient {
        val wrapper = clients.computeIfAbsent(bizId) {
            val config = ClientConfig.newBuilder()
                .setBizId(bizId)
                .setExecutor(ThreadPoolManager.getExecutor(threadPoolName))
                .build()
            val client = LongLinkClient(config)
            XHSLog.infoAppLog("LongLinkClientManager", "getOrCreateSharedClient: 创建新的共享长连接客户端, bizId: $bizId")
            client.setMessageReceiver(object : MessageReceiver {
                override fun onMessage(messages: List<DownMessage>) {
                    val currentWrapper = clients[bizId]
                    if (currentWrapper != null) {
                        for (subscriber in currentWrapper.subscribers) {
                            try {
                                subscriber.invoke(messages)
                            } catch (e: Exception) {
                                XHSLog.errorAppLogWithThrowable("LongLinkClientManager", "Error delivering message to subscriber", e)
                            }
                        }
                    }
                }
            })
            client.start()
            ClientWrapper(client)
        }
        return wrapper.client
    }
}
