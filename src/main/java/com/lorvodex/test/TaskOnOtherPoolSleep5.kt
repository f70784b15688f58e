/*
 * Task body that blocks the calling thread for one second.
 */
package com.lorvodex.test

internal object TaskOnOtherPoolSleep5 : () -> Unit {

    override fun invoke() {
        Thread.sleep(1000)
    }
}
