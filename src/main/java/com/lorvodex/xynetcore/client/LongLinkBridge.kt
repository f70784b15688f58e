/*
 * Lazily builds, starts and caches one long-link client for the push channel and turns its
 * messages into push callbacks. The first pushClient read creates the client under a lock, with
 * its biz ID taken from channelNames, and stores it in clients; later reads return that instance.
 * Its receiver parses each body as a PushOneMessage and passes the push fields to the XyLonglink
 * callback registered for the message content. readyCallback runs on the first batch arriving
 * while it is set, after which pushInitialized suppresses it.
 */
package com.lorvodex.xynetcore.client

import com.zenlafen.bifrost.rrmp.PushModel
import com.lorvodex.longlink.ClientConfig
import com.lorvodex.longlink.LongLinkClient
import com.lorvodex.longlink.callback.MessageReceiver
import com.lorvodex.longlink.message.DownMessage
import java.util.concurrent.ConcurrentHashMap

public object LongLinkBridge {
    @Volatile
    public var readyCallback: (() -> Unit)? = null

    public var pushInitialized: Boolean = false

    // 通道 ID -> 通道名
    public val channelNames: Map<Int, String> =
        mapOf(
            1 to "im",
            2 to "push",
            4 to "room-sub",
            3 to "reno",
        )

    private val clients: ConcurrentHashMap<Int, LongLinkClient> = ConcurrentHashMap()

    public val pushClient: LongLinkClient
        get() {
            // Checked again inside the lock so concurrent first reads create only one client.
            if (clients[2] == null) synchronized(this) {
                if (clients[2] != null) return clients[2]!!
                // channelNames[2] is "push", so that is the client's biz ID.
                val config = ClientConfig.newBuilder().setBizId(channelNames[2]!!).build()
                val client = LongLinkClient(config)
                client.setMessageReceiver(
                    object : MessageReceiver {
                        override fun onMessage(messages: List<DownMessage>) {
                            // If readyCallback is still null, the flag stays false and the
                            // callback fires on a later batch once it is set.
                            if (!pushInitialized && readyCallback != null) {
                                readyCallback?.invoke()
                                pushInitialized = true
                            }

                            for (message in messages) {
                                var pushOneMessage: PushModel.PushOneMessage? = null
                                // A body that fails to parse is skipped; the rest of the batch is
                                // still processed.
                                try {
                                    val parsed = PushModel.PushOneMessage.parseFrom(message.body)
                                    pushOneMessage = parsed
                                } catch (e: Exception) {
                                    // 无法解析的消息直接忽略
                                }

                                if (pushOneMessage != null) {
                                    val pushMessage = pushOneMessage.pushMessage
                                    if (pushMessage != null) {
                                        // With no callback registered for this content, the push
                                        // is dropped.
                                        val callback = XyLonglink.pushCallbacks[pushMessage.content]
                                        // PushData.timestamp is filled from expireTime.
                                        callback?.onPush(
                                            PushCallback.PushData(
                                                pushMessage.expireTime,
                                                pushMessage.pushId,
                                                pushMessage.payload,
                                            ),
                                        )
                                    }
                                }
                            }
                        }
                    },
                )
                client.start()
                clients[2] = client
            }

            return clients[2]!!
        }
}
