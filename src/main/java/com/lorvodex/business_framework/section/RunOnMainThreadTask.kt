/*
 * Runnable that invokes block; block must be assigned before run is called.
 */
package com.lorvodex.business_framework.section

class RunOnMainThreadTask : Runnable {
    override fun run() {
        this.block.invoke()
    }

    lateinit var block: Function0<Unit>
}
