/*
 * Supplies, as a function object, fixed log text for the dual-write old-directory deletion step.
 */
package com.lorvodex.android.xycanvas.internal

internal object DualWriteDeleteOldDirMessage : (() -> String) {
    override fun invoke(): String = "dualWrite step1: pathWithoutVersion exists, deleting old dir"
}
