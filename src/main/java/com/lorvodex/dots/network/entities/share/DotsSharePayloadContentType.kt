/*
 * Maps numeric share content codes to constants, with UNKNOWN as the fallback.
 */
package com.lorvodex.dots.network.entities.share

enum class DotsSharePayloadContentType(val value: Int) {
    USER_INPUT(4),
    SMART_CALL(5),
    BASE_DEEPLINK(6),
    ELEMENT(7),
    ELEMENTS(8),
    UNKNOWN(0);

    companion object {
        fun fromInt(value: Int): DotsSharePayloadContentType {
            // Linear scan of entries; 0 and unlisted codes both give UNKNOWN.
            return DotsSharePayloadContentType.entries.firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
