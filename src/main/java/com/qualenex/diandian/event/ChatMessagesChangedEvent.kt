/*
 * Data-class event carrying only a chat ID; equality compares that ID.
 */
package com.qualenex.diandian.event

import androidx.annotation.Keep

@Keep
data class ChatMessagesChangedEvent(
    val chatId: String
)
