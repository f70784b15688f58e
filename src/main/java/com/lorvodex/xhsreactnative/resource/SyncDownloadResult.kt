/*
 * Mutable download outcome that reads as failed, with an empty path and no error, until set.
 */
package com.lorvodex.xhsreactnative.resource

class SyncDownloadResult(
    var localPath: String = "",
    var error: Throwable? = null,
    var success: Boolean = false
)
