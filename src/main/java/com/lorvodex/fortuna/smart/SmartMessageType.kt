/*
 * Defines the two envelope type strings that toStreamEvents maps to events.
 */
package com.lorvodex.fortuna.smart

/**
 * Smart 消息类型常量。
 */
object SmartMessageType {
    const val SMART_CALL = "SMART_CALL"
    const val SMART_RESULT = "SMART_RESULT"
}
