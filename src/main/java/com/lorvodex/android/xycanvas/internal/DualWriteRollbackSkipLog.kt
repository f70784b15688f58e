/*
 * Supplies a fixed log line saying rollback kept a pre-existing versioned path instead of deleting
 * it.
 */
package com.lorvodex.android.xycanvas.internal

internal object DualWriteRollbackSkipLog : () -> String {
    override fun invoke(): String =
        "dualWrite rollback: pathWithVersion was pre-existing (from downloadTemplate), skip delete"
}
