/*
 * Runnable that invokes its action, which must be set before run.
 */
package com.lorvodex.v8runtime.utils

class RunOnRedV8ThreadTask : Runnable {
    lateinit var action: () -> Unit

    override fun run() {
        action.invoke()
    }
}
