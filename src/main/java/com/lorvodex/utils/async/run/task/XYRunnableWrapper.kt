/*
 * Wraps either a Runnable or a no-argument lambda as an XYRunnable, storing it in one field typed
 * Any and dispatching on its runtime type.
 */
package com.lorvodex.utils.async.run.task

import androidx.annotation.Size
import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.model.XYTaskPriority

internal class XYRunnableWrapper: XYRunnable {
    constructor(
            runnable: Runnable,
            @Size
            name:String,
            taskPriority: XYTaskPriority = XYTaskPriority.NORMAL):super(name, taskPriority){
        this.runnable = runnable
    }

    constructor(
            task: () -> Unit,
            @Size
            name:String,
            taskPriority: XYTaskPriority = XYTaskPriority.NORMAL):super(name, taskPriority){
        this.runnable = task
    }

    /**
     * Each constructor assigns it, so it holds either a Runnable or a Function0.
     */
    private val runnable: Any

    override fun execute() {
        if(PatchProxy.proxyVoid0Para(this, XYRunnableWrapper::class.java, 41267)) {
            return
        }
        when {
            // Runnable is tested first; a Kotlin lambda matches Function0 instead, and the second
            // branch invokes it and ignores its Unit result.
            runnable is Runnable -> (runnable as Runnable).run()
            runnable is Function0<*> -> (runnable as Function0<*>).invoke()
        }
    }

    override fun toString(): String {
       return "XYRunnableWrapper(name='$name', taskPriority=$taskPriority"
    }
}
