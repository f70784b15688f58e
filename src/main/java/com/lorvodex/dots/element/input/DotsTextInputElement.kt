/*
 * Makes a text input of type TEXT whose info object carries only the text. asrSessionId is kept
 * only on this object, and isLatest is a plain mutable flag that starts false.
 */
package com.lorvodex.dots.element.input

import com.google.gson.JsonObject

/**
 * 文本输入元素，携带文本与可选的 ASR 会话 ID；参见 [DotsTextInputElement.isLatest]。
 */
class DotsTextInputElement(
    val text: String,
    val asrSessionId: String = "",
) : DotsInputElement(
    DotsInputParams(
        type = "TEXT",
        info = JsonObject().apply {
            addProperty("text", text)
        },
    ),
) {

    private var latest: Boolean = false

    /** 是否为「最新」输入。 */
    var isLatest: Boolean
        get() = latest
        set(value) {
            latest = value
        }

}
