/*
 * Stateless singleton whose text announces falling back to recursive copy once rename fails.
 */
package com.lorvodex.android.xycanvas.internal

object DualWriteStep1RenameFailed : () -> String {
    override fun invoke(): String = "dualWrite step1: renameTo failed, fallback to copyRecursively"
}
