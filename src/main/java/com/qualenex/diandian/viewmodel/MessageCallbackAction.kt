/*
 * Handles an incoming message string for the chat view model. Null messages, and messages for
 * which hasSegment is false, are dropped. All others go to errorChannel.
 */
package com.qualenex.diandian.viewmodel

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lorvodex.xhs.log.XHSLog

class MessageCallbackAction(
    private val message: String?,
    private val model: ChatViewModel,
) {

    suspend fun run() {
        if (message == null || !model.hasSegment(message)) {
            return
        }
        // The JSON is only checked while no new topic is flagged, and the flag is never cleared
        // here.
        if (!model.topicViewModel.hasNewTopic()) {
            // runCatching swallows parse errors, so malformed JSON still reaches errorChannel.
            runCatching {
                val json = Gson().fromJson(message, JsonObject::class.java)
                val event = json.get("event")?.asString
                // A "chat" event marks that a new topic is available
                if (event == "chat") {
                    model.topicViewModel.setHasNewTopic(true)
                    XHSLog.infoAppLog(model.scene, "onMessage: 收到 chat 消息，标记有新 topic")
                }
            }
        }
        model.errorChannel.send(message)
    }
}
