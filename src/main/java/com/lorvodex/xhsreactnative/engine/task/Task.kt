/*
 * Holds the three pool maintenance tasks as plain function values so XhsRNBackgroundWorker can run
 * them as a fixed list.
 */
package com.lorvodex.xhsreactnative.engine.task

class Task {

    companion object {

        @JvmField
        val instance = Task()

        val clearDirtyInstanceTask: () -> Unit = ClearDirtyInstance
        val detectInstanceAliveTask: () -> Unit = DetectInstanceIsAlive
        val reCreateInstanceTask: () -> Unit = ReCreateInstance
    }
}
