/*
 * Holds an error code and message, printed by toString as "[-1:empty url]".
 */
package com.lorvodex.download.downloaderv2.data

class DownloadError(val errorCode: Int, val errorMsg: String) {
    override fun toString(): String {
        return "[$errorCode:$errorMsg]"
    }
}
