/*
 * Download failure categories handed to listeners, each carrying a fixed integer code.
 */
package com.lorvodex.prefetch.external

/**
 * 网络错误类型
 */
enum class NetworkErrorType(val type: Int) {
    /**
     * 请求超时
     */
    TIMEOUT_ERROR(1),

    /**
     * 请求失败
     */
    NETWORK_ERROR(2),

    /**
     * md5 与预期不同
     */
    MD5_NOT_MATCH(3),

    NO_INIT(4),

    FILE_NOT_FOUND(5)
}
