/*
 * Signal payload mapped by Gson. The annotated fields use snake_case keys. context, source and
 * lastMsgIdSendByUser have no annotation, so their Kotlin names serve as keys.
 */
package com.lorvodex.dots.entities.signal

import com.google.gson.annotations.SerializedName

class DotsSignalData {
    @SerializedName("signal_type")
    var signalType: Int = 0

    @SerializedName("user_id")
    var userId: String = ""

    @SerializedName("device_id")
    var deviceId: String = ""

    @SerializedName("conversation_id")
    var conversationId: String = ""

    /**
     * Stays -1 when the key is absent from the JSON.
     */
    @SerializedName("index_in_conversation")
    var indexInConversation: Int = -1

    @SerializedName("sender")
    var sender: String = ""

    /**
     * Read from the key msgId.
     */
    @SerializedName("msgId")
    var finishedMsgId: String = ""

    var context: String = ""

    var source: String = ""

    var lastMsgIdSendByUser: String = ""

    val extraInfo: MutableMap<String, Any> = mutableMapOf<String, Any>()
}
