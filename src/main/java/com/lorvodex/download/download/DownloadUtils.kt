/*
 * Declares a class whose only member is an empty companion object.
 */
package com.lorvodex.download.download

class DownloadUtils {
    companion object
}
