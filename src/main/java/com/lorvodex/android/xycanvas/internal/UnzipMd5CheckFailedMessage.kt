/*
 * Supplies a log message for a failed unzip check, with the template directory and the throwable's
 * message.
 */
package com.lorvodex.android.xycanvas.internal

class UnzipMd5CheckFailedMessage(private val templateDir: String, private val e: Throwable) : () -> String {
    override fun invoke() = "unzipCheck dir={$templateDir}, msg=${e.message}"
}
