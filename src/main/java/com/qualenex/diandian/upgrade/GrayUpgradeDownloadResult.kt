/*
 * Closed set of download outcomes: Success carries the local file path and Failed a reason string,
 * while Cancelled and AlreadyRunning carry nothing.
 */
package com.qualenex.diandian.upgrade

/**
 * 下载结果。
 */
sealed class GrayUpgradeDownloadResult {
    data class Success(val localPath: String) : GrayUpgradeDownloadResult()
    data class Failed(val reason: String) : GrayUpgradeDownloadResult()
    object Cancelled : GrayUpgradeDownloadResult()
    object AlreadyRunning : GrayUpgradeDownloadResult()
}
