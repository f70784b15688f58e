/*
 * Lists timeout levels whose time value equals the number in each name.
 */
package com.lorvodex.download.downloader.request

enum class DownloadTimeoutLevel(val time: Int) {
    DEFAULT_10(10)
    , TIMEOUT_20(20)
    , TIMEOUT_40(40)
    , TIMEOUT_60(60)
}
