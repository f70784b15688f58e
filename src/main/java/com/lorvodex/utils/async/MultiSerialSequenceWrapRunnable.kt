/*
 * When invoked, asks executor to start the next queued task for sequenceName.
 */
package com.lorvodex.utils.async

private class MultiSerialSequenceWrapRunnable : Function0<Unit> {
    lateinit var executor: OldLightExecutor.MultiSerialExecutor

    lateinit var sequenceName: String

    override fun invoke() {
        executor.runNext(sequenceName)
    }
}
