/*
 * Supplies a log message for a failed V2 unzip MD5 check, with the directory and error message.
 */
package com.lorvodex.android.xycanvas.internal

class UnzipMd5CheckV2FailedMessage(private val dir: String, private val e: Throwable) : () -> String {
    override fun invoke() = "unzipMd5CheckV2 dir=$dir, msg=${e.message}"
}
