/*
 * Success codes that tell how a download finished; succeed stores the chosen constant on the
 * tracker.
 */
package com.lorvodex.download.downloaderv2.data

/**
 * desc: success code; 下载成功的 code
 */
enum class DownloadSuc(
    val code: Int,
    msg: String
) {
    SUC_UNKNOWN(0, "unknown"),
    SUC_LOCAL_PATH_AND_EXIST(1, "local path and exist"),
    SUC_FILE_HAS_DOWNLOADED(2, "file has downloaded"),
    SUC_CLOUD_DOWNLOAD(3, "cloud download")
}
