/*
 * Builds a SendMessage that carries no message parts, only a type, a permission list and an auth
 * session id next to the chat fields. The memory setting is read when build runs. The event, uuid
 * and the other envelope fields come from the MessageBuilder base.
 */
package com.qualenex.diandian.model.message

import com.qualenex.diandian.model.AuthItem
import com.qualenex.diandian.model.LocateType
import com.qualenex.diandian.model.SendData
import com.qualenex.diandian.model.SendMessage
import com.qualenex.diandian.preference.Settings

class SignalMessageBuilder : MessageBuilder() {
    private var authSessionId: String? = null

    /**
     * Stays at the LocateType.UnKnow value unless type() is called.
     */
    private var type = LocateType.UnKnow.value

    private var permissionList: List<AuthItem>? = null

    fun permissionList(permissionList: List<AuthItem>?) =
        apply { this.permissionList = permissionList }
    fun type(type: Int) = apply { this.type = type }
    fun authSessionId(authSessionId: String?) = apply { this.authSessionId = authSessionId }

    /**
     * No messages are passed to SendData, so its own default applies for that field.
     */
    override fun build(): SendMessage {
        val sendData = SendData(
            chatId = effectiveChatId,
            enableMemory = Settings.isUseMemoryFeature(),
            type = type,
            chatMode = chatMode,
            clientChatId = clientChatId,
            packageId = packageId,
            permissionList = permissionList,
            authSessionId = authSessionId
        )

        return SendMessage(
            event = event,
            uuid = uuid,
            context = context,
            data = sendData,
            traceId = traceId,
            timestamp = timestamp
        )
    }
}
