/*
 * Supplies a fixed log text stating that unzip MD5 checking is disabled.
 */
package com.lorvodex.android.xycanvas.internal

object UnzipMd5CheckDisabledMessage : () -> String {
    override fun invoke(): String {
        return "unzipMd5Check enableMd5Check=false"
    }
}
