/*
 * Builds a log line with a latch's remaining count, which is read when the message is invoked, not
 * when the object is made.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

import java.util.concurrent.CountDownLatch

internal class DestroyInstanceLatchLog(private val latch: CountDownLatch) : () -> String {
    override fun invoke(): String {
        return "Force releasing latch, remaining count: " + latch.getCount()
    }
}
