/*
 * Builds a log line about releasing an earlier latch; its remaining count is read when the message
 * is invoked, so it can differ from the count at construction.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

import java.util.concurrent.CountDownLatch

internal class HandleSyncReleaseLatchLog(oldLatch: CountDownLatch) : () -> String {
    private val oldLatch: CountDownLatch

    init {
        this.oldLatch = oldLatch
    }

    override fun invoke(): String {
        return "Releasing previous latch before creating new one, remaining count: " + oldLatch.getCount()
    }
}
