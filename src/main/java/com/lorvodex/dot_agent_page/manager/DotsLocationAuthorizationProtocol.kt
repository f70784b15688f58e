/*
 * Parses a downlink JSON frame, decides whether it goes on to the Dots base, and turns location
 * auth frames into events. adaptDownlink first drops input that fails to parse or is not an
 * object. It then screens out frames from other sessions and passes non-auth frames through
 * unchanged. Auth frames are decoded with the shared Gson into a request, whose action picks a
 * Requested or Updated event. The getObject and getString helpers read fields without throwing.
 */
package com.lorvodex.dot_agent_page.manager

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.qualenex.diandian.nordador.util.log

/** @brief Dots 定位授权协议：负责下行协议识别。 */
object DotsLocationAuthorizationProtocol {

    /** 业务下行协议识别与聊天广播分支处理 */
    fun adaptDownlink(json: String, expectedSessionId: String): DotsLocationDownlinkAdaptation {
        // Malformed input is logged and returned as-is, with no event and no forwarding.
        val parsed = try {
            JsonParser.parseString(json)
        } catch (e: JsonParseException) {
            log.e("dian-DotsLocationProtocol", "adaptDownlink: invalid json", e)
            return DotsLocationDownlinkAdaptation(json, null, shouldForwardToDotsBase = false)
        }
        // Valid JSON that is not an object, such as an array or a primitive, is returned
        // unforwarded too.
        val root = if (parsed.isJsonObject) parsed.asJsonObject else return DotsLocationDownlinkAdaptation(json, null, shouldForwardToDotsBase = false)
        val type = root.getString("type")
        val data = root.getObject("data")
        val frameSessionId = data?.getString("session_id").orEmpty()
        // A missing or blank session_id counts as this session; a different id blocks the event,
        // and only that session's non-auth frames are still forwarded.
        if (frameSessionId.isNotBlank() && frameSessionId != expectedSessionId) {
            return DotsLocationDownlinkAdaptation(root.toString(), null, shouldForwardToDotsBase = type != "agent.message.auth")
        }
        // Non-auth frames for this session (the chat's stream) go on to the Dots base.
        if (type != "agent.message.auth") return DotsLocationDownlinkAdaptation(root.toString(), event = null, shouldForwardToDotsBase = true)

        // Auth fields may sit under data.payload or directly under data; with no data the request
        // is null, so no event is built.
        val authFrame = data?.getObject("payload") ?: data
        val request = authFrame?.let {
            try {
                DotsLocationAuthorizationJson.gson.fromJson(it, DotsLocationAuthorizationRequest::class.java)
            } catch (error: JsonParseException) {
                log.e("dian-DotsLocationProtocol", "adaptDownlink: invalid auth frame", error)
                null
            }
        }
        // The action request yields Requested only when isPendingLocationRequest holds, and is
        // otherwise logged and dropped; update always yields Updated; any other or null action
        // gives no event.
        val event = when (request?.action) {
            "request" -> request.takeIf { it.isPendingLocationRequest }?.let(DotsLocationAuthorizationEvent::Requested)
                ?: run {
                    log.w(
                        "dian-DotsLocationProtocol",
                        "ignore unsupported auth request: " +
                            "schema=${request.schemaVersion}, capability=${request.capability}, inputSchema=${request.inputSchema}"
                    )
                    null
                }
            "update" -> DotsLocationAuthorizationEvent.Updated(request)
            else -> null
        }

        // An auth frame for this session is forwarded whether or not it produced an event.
        return DotsLocationDownlinkAdaptation(root.toString(), event, shouldForwardToDotsBase = true)
    }

    /**
     * Returns null when the field is missing or not an object, e.g. "data": null or "data": 5.
     */
    fun JsonObject.getObject(name: String): JsonObject? = get(name)?.takeIf { it.isJsonObject }?.asJsonObject
    /**
     * Returns empty for a missing, null or non-primitive field; numbers come back as text, e.g. 12
     * becomes "12".
     */
    fun JsonObject.getString(name: String): String = get(name)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
}
