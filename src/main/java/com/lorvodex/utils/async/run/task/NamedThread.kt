/*
 * Thread subclass that keeps a full name plus a separate simple name, and decides once, at
 * construction, whether the simple name equals one of ThreadNameManager's five pool names.
 * XYRunnable and XYCallable read simpleThreadName and isManaged() to build a temporary per-task
 * thread name and to restore the simple name afterwards. Each method first asks PatchProxy and
 * returns its result when isSupported is true, skipping the body.
 */
package com.lorvodex.utils.async.run.task

import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.thread_pool.ThreadNameManager

internal class NamedThread : Thread {
    /**
     * Passed to Thread as the initial name; simpleThreadName is the name that the task wrappers
     * restore after running.
     */
    val threadName: String
    val simpleThreadName: String
    private val managed: Boolean

    constructor(
            group: ThreadGroup?, target: Runnable?, threadName: String, simpleThreadName: String) :
            super(group, target, threadName) {
        this.threadName = threadName
        this.simpleThreadName = simpleThreadName
        // Computed once here, so later renames of the thread never change what isManaged()
        // reports.
        managed = matchesManagedName(simpleThreadName)
    }

    constructor(
            group: ThreadGroup?, target: Runnable?, threadName: String, simpleThreadName: String, stackSize: Long) :
            super(group, target, threadName, stackSize) {
        this.threadName = threadName
        this.simpleThreadName = simpleThreadName
        managed = matchesManagedName(simpleThreadName)
    }

    /**
     * Whether the name is one of the pool thread names provided by [ThreadNameManager].
     */
    fun matchesManagedName(simpleThreadName: String): Boolean {
        val result = PatchProxy.proxy1Para(simpleThreadName, this, NamedThread::class.java, 41058)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return simpleThreadName == ThreadNameManager.immediateName ||
                simpleThreadName == ThreadNameManager.longTaskName ||
                simpleThreadName == ThreadNameManager.defaultName ||
                simpleThreadName == ThreadNameManager.serialName ||
                simpleThreadName == ThreadNameManager.scheduleName
    }

    /**
     * Returns the flag cached at construction unless the proxy supplies a result.
     */
    fun isManaged(): Boolean {
        val result = PatchProxy.proxy0Para(this, NamedThread::class.java, 41056)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return managed
    }

    override fun run() {
        if (PatchProxy.proxyVoid0Para(this, NamedThread::class.java, 41063)) {
            return
        }
        super.run()
    }
}
