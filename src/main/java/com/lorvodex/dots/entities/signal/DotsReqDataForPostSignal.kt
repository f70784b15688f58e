/*
 * Request body for posting a signal, serialized by Gson under the snake_case keys on each field.
 * Every field starts at zero, empty or an empty map, so unset values are still sent.
 */
package com.lorvodex.dots.entities.signal

import com.google.gson.annotations.SerializedName

class DotsReqDataForPostSignal {
    @SerializedName("signal_type")
    var signalType: Int = 0

    @SerializedName("type")
    var type = ""

    @SerializedName("user_id")
    var userId = ""

    @SerializedName("device_id")
    var deviceId = ""

    @SerializedName("conversation_id")
    var conversationId = ""

    @SerializedName("sender")
    var sender = ""

    @SerializedName("context")
    var context = ""

    @SerializedName("source")
    var source = ""

    /**
     * Sent under last_msg_id, not under the property name.
     */
    @SerializedName("last_msg_id")
    var lastMsgIdSendByUser = ""

    @SerializedName("extra_info")
    var extraInfo: MutableMap<String,Any> = mutableMapOf<String,Any>()
}
