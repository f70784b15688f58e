/*
 * Declares a singleton object with no members of its own.
 */
package com.lorvodex.download.downloaderv2

object DownloadErrorType
