/*
 * Runnable wrapping a settable lambda; run throws unless action was assigned first.
 */
package com.lorvodex.utils.thread

class WorkTask : Runnable {
    lateinit var action: () -> Unit

    override fun run() = action()
}
