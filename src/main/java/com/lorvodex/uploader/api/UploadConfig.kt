/*
 * Bundles the upload settings (chunk size, connection and socket timeouts, internal retry flag,
 * content type and token request config), with the size and timeouts defaulting to values kept in
 * the companion object.
 */
package com.lorvodex.uploader.api

data class UploadConfig(
    // 设置分片上传大小
    var chunkSize: Int = DEFAULT_CHUNK_SIZE,
    // 设置上传时的网络连接超时时间
    var connectionTimeout: Int = DEFAULT_CONNECTION_TIME_OUT,
    // 设置上传时 Socket 超时时间。
    var socketTimeout: Int = DEFAULT_SOCKET_TIME_OUT,
    // 是否需要内部重试
    val needInternalRetry: Boolean = true,
    // ContentType
    val contentType: String? = null,
    // requestTokenConfig
    val requestTokenConfig: RequestTokenConfig = RequestTokenConfig(0, 0L)
) {
    // requestTokenConfig 不出现在字符串表示中
    override fun toString(): String {
        return "UploadConfig(chunkSize=$chunkSize, connectionTimeout=$connectionTimeout, socketTimeout=$socketTimeout, needInternalRetry=$needInternalRetry, contentType=$contentType)"
    }

    companion object {
        /**
         * 1024 * 1024 = 1,048,576, used as the chunkSize default unless a caller passes its own.
         */
        val DEFAULT_CHUNK_SIZE = 1024 * 1024
        val DEFAULT_CONNECTION_TIME_OUT = 15_000
        val DEFAULT_SOCKET_TIME_OUT = 30_000
    }
}
