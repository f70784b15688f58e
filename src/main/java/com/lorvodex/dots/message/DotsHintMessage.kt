/*
 * Hint message carrying text and a random "hint_" id by default; markExposed returns true only on
 * its first call.
 */
package com.lorvodex.dots.message

import java.util.UUID

/**
 * 提示性的消息
 */
class DotsHintMessage(
    val text: String,
    id: String = "hint_${UUID.randomUUID()}"
) : DotsMessage(
    id = id,
    messageType = DotsMessageType.HINT.type
) {
    private var exposed = false

    fun markExposed(): Boolean {
        if (exposed) return false
        exposed = true
        return true
    }
}
