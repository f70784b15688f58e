/*
 * Stateless singleton whose text reports an invalid versioned path being deleted in step two.
 */
package com.lorvodex.android.xycanvas.internal

object DualWriteStep2DeletingInvalid : () -> String {
    override fun invoke(): String = "dualWrite step2: pathWithVersion exists but invalid, deleting"
}
