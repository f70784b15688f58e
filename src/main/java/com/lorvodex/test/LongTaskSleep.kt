/*
 * Task body that blocks the calling thread for two seconds.
 */
package com.lorvodex.test

internal object LongTaskSleep : () -> Unit {

    override fun invoke() {
        Thread.sleep(2000)
    }
}
