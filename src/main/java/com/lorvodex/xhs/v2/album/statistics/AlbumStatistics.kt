/*
 * Tracks at most one pending album start and logs how it ends. recordAlbumStart stores a new start
 * and replaces any that is still pending. recordAlbumStartSuccess logs the page, the type and the
 * elapsed milliseconds. recordAlbumStartFail always logs the error. Both then clear the pending
 * start if one exists, so a start resolves only once and a later call with nothing pending records
 * no outcome.
 */
package com.lorvodex.xhs.v2.album.statistics

import com.lorvodex.xhs.log.XHSLog

object AlbumStatistics {

    /**
     * Volatile for visibility across threads; every write happens under the object's lock.
     */
    @Volatile
    private var currentStart: AlbumStartModel? = null

    fun recordAlbumStart(page: String, type: String) {
        XHSLog.debugAppLog("AlbumStatistics", "albumStart page = $page, type = $type")
        synchronized(this) {
            currentStart = AlbumStartModel(page, type, System.currentTimeMillis())
        }
    }

    fun recordAlbumStartFail(errorCode: Int, errorMsg: String) {
        XHSLog.debugAppLog("AlbumStatistics", "albumStartFail errorCode = $errorCode, errorMsg = $errorMsg")
        synchronized(this) {
            currentStart?.let { currentStart ->
                val page = currentStart.page
                val type = currentStart.type
                this.currentStart = null
            }
        }
    }

    fun recordAlbumStartSuccess() {
        synchronized(this) {
            currentStart?.let { currentStart ->
                val currentTime = System.currentTimeMillis()
                XHSLog.debugAppLog("AlbumStatistics", "albumStartSuccess page = ${currentStart.page}, type = ${currentStart.type}, duration = ${currentTime - currentStart.startTime}")
                this.currentStart = null
            }
        }
    }

    fun recordThumbnailDuration(type: String, duration: Double) {
        XHSLog.debugAppLog("AlbumStatistics", "albumThumbnailDuration type = $type, duration = $duration")
    }
}
