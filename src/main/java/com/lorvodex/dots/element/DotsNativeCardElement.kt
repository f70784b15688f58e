/*
 * An element for a native card that carries a card type, a schema version and a JSON payload, and
 * reports its name as native_card.
 */
package com.lorvodex.dots.element

import com.google.gson.JsonObject
import com.lorvodex.chat_agent.element.ChatAgentElement

/**
 * Native Card 元素
 *
 * [cardType] 为卡片标识，[schemaVersion] 为版本号，[data] 为 JSON 业务数据。
 */
open class DotsNativeCardElement(
    val cardType: String,
    val schemaVersion: Int,
    val data: JsonObject,
) : DotsElement() {

    override fun name() = "native_card"

    /**
     * Content matches only another native card with equal type, version and JSON data.
     */
    override fun isSameContent(other: ChatAgentElement): Boolean {
        if (other is DotsNativeCardElement) {
            return cardType == other.cardType &&
                    schemaVersion == other.schemaVersion &&
                    data == other.data
        }
        return false
    }
}
