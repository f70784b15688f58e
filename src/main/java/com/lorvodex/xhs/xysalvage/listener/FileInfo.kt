/*
 * Holds one file's source, status, size, id and tag as values.
 */
package com.lorvodex.xhs.xysalvage.listener

data class FileInfo(
    val source: String, val status: String, val fileSize: Int,
    val id: Long, val tag: String
)
