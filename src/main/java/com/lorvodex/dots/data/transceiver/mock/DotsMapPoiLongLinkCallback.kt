/*
 * Filters incoming long-link frames and passes the raw JSON text of map POI frames to a supplied
 * callback. Each message body is decoded as UTF-8, then isPoiDetailFrame checks that its biz
 * equals the configured biz plus the map suffix, and only matching text is forwarded. Exceptions
 * thrown while forwarding are logged, not rethrown.
 */
package com.lorvodex.dots.data.transceiver.mock

import com.google.gson.JsonParser
import com.lorvodex.chat_agent.stream.ChatAgentLongLinkClient
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.longlink.message.DownMessage
import kotlin.text.Charsets

private const val KEY_BIZ = "biz"
private const val KEY_DOTS = "dots"
private const val MAP_BIZ_SUFFIX = "_map"
private const val TAG = "DotsMapPoiLongLinkCallback"

internal class DotsMapPoiLongLinkCallback(
    private val biz: String,
    private val forwardPoi: (String) -> Unit
) : ChatAgentLongLinkClient.DataCallback {

    override fun onDataReceived(message: DownMessage) {
        // Messages without a body are dropped silently.
        val rawMessage = message.body?.toString(Charsets.UTF_8) ?: return
        if (!isPoiDetailFrame(rawMessage, biz)) return
        runCatching { forwardPoi(rawMessage) }
            .onFailure {
                dotsLogger.e(TAG, "POI forwarding failed", it)
            }
    }
}

// True when the frame's biz (read from the nested "dots" object if present) is the map variant of [biz].
fun isPoiDetailFrame(raw: String, biz: String): Boolean =
    runCatching {
        val root = JsonParser.parseString(raw).asJsonObject
        val envelope = root[KEY_DOTS]
            ?.takeIf { it.isJsonObject }
            ?.asJsonObject
            ?: root
        envelope[KEY_BIZ]?.asString == "$biz$MAP_BIZ_SUFFIX"
    }.getOrDefault(false)
