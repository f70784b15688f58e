package com.lorvodex.fortuna.smart

/**
 * 消息类型常量集合。
 */
object SmartMessageKind {
}
