package com.lorvodex.android.xycanvas.internal

/**
 * Fixed text logged when the MD5 check is switched off.
 */
object UnzipMd5CheckDisabledMessage : () -> String {
    override fun invoke() = "unzipMd5Check enableMd5Check=false"
}
