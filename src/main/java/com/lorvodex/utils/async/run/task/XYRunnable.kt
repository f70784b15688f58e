/*
 * Runnable base whose final run() wraps the subclass's execute() in a temporary thread name
 * derived from the task name. It restores a name in finally blocks, so exceptions still undo the
 * rename. The rename is skipped when LightExecutor.callbackEnabled is off or the caller is on the
 * main thread.
 */
package com.lorvodex.utils.async.run.task

import androidx.annotation.RestrictTo
import androidx.annotation.Size
import androidx.annotation.WorkerThread
import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.XYThreadPriority

/**
 * Runnable task that renames the current thread after the task while [execute] runs.
 */
abstract class XYRunnable @JvmOverloads constructor(
        @Size
        name:String, taskPriority: XYTaskPriority = XYTaskPriority.NORMAL
): UserBaseTask(name,taskPriority), Runnable {
    constructor(
            @Size
            name:String,
            oldPriority: XYThreadPriority):this(name,UserBaseTask.toTaskPriority(oldPriority))

    abstract @RestrictTo @WorkerThread
    fun execute()

    /**
     * A proxy result with isSupported skips execute() entirely.
     */
    final override fun run() {
        if (PatchProxy.proxyVoid0Para(this, XYRunnable::class.java, 41225)) {
            return
        }
        if (LightExecutor.callbackEnabled && !LightExecutor.isOnMainThread()) {
            val currentThread = Thread.currentThread()
            if (currentThread is NamedThread) {
                val simpleName = currentThread.simpleThreadName
                val flag = currentThread.isManaged()
                // Same naming as XYCallable.call: task upload runs as upload_S_th on a managed
                // thread with simple name S, and as upload_th on an unmanaged NamedThread.
                var threadTypeInfo = simpleName
                if (flag) {
                    threadTypeInfo += "_"
                } else {
                    threadTypeInfo = ""
                }
                try {
                    currentThread.name = "${name}_${threadTypeInfo}th"
                    execute()
                } finally {
                    Thread.currentThread().name = simpleName
                }
            } else {
                // Other threads get the bare task name; their previous name is saved here to be
                // put back.
                val oldName = currentThread.name
                try {
                    currentThread.name = name
                    execute()
                } finally {
                    Thread.currentThread().name = oldName
                }
            }
        } else {
            execute()
        }
    }

    override fun toString(): String {
        return "XYRunnable(name='$name', taskPriority=$taskPriority"
    }

}
