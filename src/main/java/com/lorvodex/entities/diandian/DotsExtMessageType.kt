/*
 * Holds type strings to compare with DotsExtMessage.type, for example through findExt.
 */
package com.lorvodex.entities.diandian

/**
 * 点点消息扩展字段
 */
object DotsExtMessageType {
    const val BOOK = "BOOK"
}
