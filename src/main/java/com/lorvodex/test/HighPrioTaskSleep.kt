/*
 * Task body that blocks its worker thread for 100 ms.
 */
package com.lorvodex.test

internal object HighPrioTaskSleep : () -> Unit {

    override fun invoke() {
        Thread.sleep(100)
    }
}
