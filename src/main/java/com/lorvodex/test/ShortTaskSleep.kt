/*
 * Task body that blocks the calling thread for 100 ms.
 */
package com.lorvodex.test

internal object ShortTaskSleep : () -> Unit {

    override fun invoke() {
        Thread.sleep(100)
    }
}
