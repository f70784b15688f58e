package com.lorvodex.uploader.api

/**
 * Priority of an upload. In the upload queue a lower value runs first; DEFAULT lets the uploader
 * choose its executor by file type.
 */
enum class UploaderPriority(private val priority: Int) {
    HIGH(1),
    NORMAL(2),
    DEFAULT(2),
    LOW(3);

    fun value(): Int = priority
}
