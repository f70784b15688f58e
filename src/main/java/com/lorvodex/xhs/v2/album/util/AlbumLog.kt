package com.lorvodex.xhs.v2.album.util

import com.lorvodex.xhs.log.XHSLog

/**
 * The album's log lines, under the tag "xhs_album" unless one is given.
 */
object AlbumLog {

    fun log(message: String) {
        XHSLog.i("xhs_album", message)
    }

    fun logWithTag(tag: String, message: String) {
        XHSLog.i(tag, message)
    }
}
