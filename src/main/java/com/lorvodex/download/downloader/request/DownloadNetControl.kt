/*
 * Lists network-control modes, each with an integer strategy code.
 */
package com.lorvodex.download.downloader.request

enum class DownloadNetControl(val strategy: Int) {
    IGNORE(0),  // 忽略网络限制
    NET_LIMIT(3),
    PAUSE(5),
    CANCEL(10)
}
