/*
 * Error codes with fixed messages for download failures, passed to DownloadV2Request.failWith,
 * which copies both into the tracker. ERROR_UNKNOWN is 0, and each specific failure has a negative
 * code from -1 to -9.
 */
package com.lorvodex.download.downloaderv2.data

/**
 * desc: 错误码 exception
 */
enum class DownloadErrorType(val errorCode: Int, val errorMsg: String) {
    ERROR_UNKNOWN(0, "unknown"),
    ERROR_EMPTY_URL(-1, "empty url"),
    ERROR_LOCAL_FILE_NOT_FIND(
        -2,
        "url is local path,but file not exist"
    ),
    ERROR_EXT_STORAGE_NOT_FREE(-3, "storage not enough"),
    ERROR_INVALID_URL(-4, "invalid url"),
    ERROR_NET_OFFLINE(-5, "net offline"),

    ERROR_INVALID_BIZ(-6, "invalid biz"),
    ERROR_CNY_PEAK_TIME(-7, "cny peak time limit"),
    ERROR_PRELOAD_CHANNEL_PRIVACY_ERROR(-8, "preload channel privacy error"),
    ERROR_NOT_INITIALIZED(-9, "downloader not initialized")
}
