/*
 * Task body that blocks the calling thread for 10 ms.
 */
package com.lorvodex.test

internal object VeryShortTaskSleep : () -> Unit {

    override fun invoke() {
        Thread.sleep(10)
    }
}
