/*
 * Receives byte counts, completion and read errors from a progress-tracking response body.
 */
package com.lorvodex.net.nqev2.download

interface ProgressListener {
    fun onProgress(totalBytesRead: Long, contentLength: Long, done: Boolean)
    fun onError(e: Exception)
}
