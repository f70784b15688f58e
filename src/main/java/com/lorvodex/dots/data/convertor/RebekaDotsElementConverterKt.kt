/*
 * Decides which runtime exceptions element conversion and markdown parsing may downgrade to a
 * fallback instead of rethrowing.
 */
@file:JvmName("RebekaDotsElementConverterKt")

package com.lorvodex.dots.data.convertor

import com.google.gson.JsonParseException

/**
 * 解析/转换时可降级处理的协议/结构异常；其余异常继续抛出。
 */
internal fun RuntimeException.isRecoverableProtocolFailure(): Boolean {
    // Subclasses match too, e.g. NumberFormatException through IllegalArgumentException.
    return this is JsonParseException ||
            this is IllegalStateException ||
            this is IllegalArgumentException ||
            this is NullPointerException ||
            this is ClassCastException ||
            this is IndexOutOfBoundsException
}
