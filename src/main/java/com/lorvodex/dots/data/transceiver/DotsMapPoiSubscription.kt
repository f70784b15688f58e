package com.lorvodex.dots.data.transceiver

import androidx.annotation.MainThread
import com.lorvodex.chat_agent.stream.ChatAgentLongLinkClient
import com.lorvodex.dots.DotsBusinessType
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.data.transceiver.mock.DotsMapPoiLongLinkCallback
import java.io.Closeable

/**
 * Owns the lifetime of map POI detail stream subscriptions.
 */
internal class DotsMapPoiSubscription private constructor(
    private val client: ChatAgentLongLinkClient,
    private val callback: DotsMapPoiLongLinkCallback,
) : Closeable {

    @MainThread
    override fun close() {
        client.unregisterCallback(callback)
    }

    companion object {
        private const val EVENT_MAP_POI_DETAIL_STREAM = "dotsMapPoiDetailStream"

        @MainThread
        fun subscribe(): DotsMapPoiSubscription {
            val client = ChatAgentLongLinkClient.getOrCreate(
                DotsBusinessType,
                DotsModuleCenter.streamModule.streamId,
            )
            val callback = DotsMapPoiLongLinkCallback(DotsModuleCenter.streamModule.sessionId) { raw ->
                DotsModuleCenter.rnModule.setConfig(EVENT_MAP_POI_DETAIL_STREAM, raw)
            }
            // Built before client.startReceive() so a failure there can still run close() for the
            // callback registered with client.registerCallback().
            val subscription = DotsMapPoiSubscription(client, callback)

            client.registerCallback(callback)
            try {
                client.startReceive()
            } catch (e: Exception) {
                // The caller never receives a subscription when client.startReceive() throws, so close() must
                // run here before rethrowing.
                subscription.close()
                throw e
            }
            return subscription
        }
    }
}
