/*
 * Push-style sink for a multipart upload keyed by file ID: callers feed buffers at byte offsets,
 * report a header size and signal the end, and any call may throw IOException.
 */
package com.lorvodex.uploader.api

import java.io.IOException
import java.nio.ByteBuffer

interface IMultiUploader {
    @Throws(IOException::class)
    fun notifyHeaderSize(fileId: String?, size: Int)
    @Throws(IOException::class)
    fun offerFinish(fileId: String?)
    @Throws(IOException::class)
    fun offerBuffer(fileId: String?, buffer: ByteBuffer?, offset: Long)
}
