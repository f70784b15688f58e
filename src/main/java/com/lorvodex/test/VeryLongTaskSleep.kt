/*
 * Task body that blocks the calling thread for five seconds.
 */
package com.lorvodex.test

internal object VeryLongTaskSleep : () -> Unit {

    override fun invoke() {
        Thread.sleep(5000)
    }
}
