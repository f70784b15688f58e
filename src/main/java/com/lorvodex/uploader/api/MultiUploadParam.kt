/*
 * Describes one part of a multipart upload: its number, byte offset and length within the file at
 * path.
 */
package com.lorvodex.uploader.api

/**
 * 多段上传中各个段的参数
 */
data class MultiUploadParam(
    val path: String = "",
    val partNum: Int = 1,
    val partOffset: Long = 0L,
    val partLength: Long = 0L
) {
    override fun toString(): String {
        return "MultiUploadParam(partNum=$partNum, partOffset=$partOffset, partLength=$partLength, path=$path)"
    }
}
