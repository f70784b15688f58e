/*
 * Three modes a message write can be applied with: Immediately, Silent or Stream.
 */
package com.lorvodex.chat_agent.message

sealed class MessageWriteMode {
    data object Immediately : MessageWriteMode()
    data object Silent : MessageWriteMode()
    data object Stream : MessageWriteMode()
}
