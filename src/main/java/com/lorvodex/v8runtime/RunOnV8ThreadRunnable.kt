/*
 * Invokes block when run and discards its result.
 */
package com.lorvodex.v8runtime

class RunOnV8ThreadRunnable : Runnable {
    lateinit var block: () -> Any?
    override fun run() {
        block.invoke()
    }
}
