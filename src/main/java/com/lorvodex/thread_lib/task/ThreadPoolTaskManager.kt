/*
 * Process-wide task bookkeeping. It issues task ids and holds weak references to registered tasks
 * by id, so other code can look them up or drop them. It also queues background runnables until
 * executeAppBgTaskList submits them. The reject policies call unregisterTask for each task they
 * discard, so findTask stops resolving that id. After a run the regular queue is cleared, while
 * the delayed queue keeps its entries.
 */
package com.lorvodex.thread_lib.task

import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.run.task.XYRunnable
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger

object ThreadPoolTaskManager {

    /**
     * The first id issued is 1, and each call adds one.
     */
    private val taskIdGenerator = AtomicInteger(0)
    private val appBgTaskList: ConcurrentLinkedQueue<AppBackgroundTask> = ConcurrentLinkedQueue()
    private val delayedAppBgTaskList: ConcurrentLinkedQueue<AppBackgroundTask> = ConcurrentLinkedQueue()

    @Synchronized
    fun addDelayedAppBgTask(runnable: XYRunnable) {
        if (PatchProxy.proxyVoid1Para(runnable, this, ThreadPoolTaskManager::class.java, 35487)) {
            return
        }
        delayedAppBgTaskList.add(AppBackgroundTask(runnable))
    }

    @Synchronized
    fun addAppBgTask(runnable: XYRunnable) {
        if (PatchProxy.proxyVoid1Para(runnable, this, ThreadPoolTaskManager::class.java, 35484)) {
            return
        }
        appBgTaskList.add(AppBackgroundTask(runnable))
    }

    @Synchronized
    fun executeAppBgTaskList() {
        if (PatchProxy.proxyVoid0Para(this, ThreadPoolTaskManager::class.java, 35489)) {
            return
        }
        if (XYUtilsCenter.isDebug) {
            XhsThreadLog.logDebug("ThreadPoolTaskManager.executeAppBgTaskList, appBgTaskList.size = " + appBgTaskList.size)
        }
        // Wrappers are submitted in insertion order and the regular list is then cleared. The add
        // methods hold the same object lock, so nothing can be added between the run and the clear
        // and lost.
        val iterator: Iterator<Any> = appBgTaskList.iterator()
        while (iterator.hasNext()) {
            (iterator.next() as AppBackgroundTask).execute()
        }
        appBgTaskList.clear()
        // Delayed tasks are submitted after the regular ones, and this list is left intact, so
        // every later call submits them again.
        val delayedIterator: Iterator<Any> = delayedAppBgTaskList.iterator()
        while (delayedIterator.hasNext()) {
            (delayedIterator.next() as AppBackgroundTask).execute()
        }
    }

    fun nextTaskId(): Int {
        val proxy0Para = PatchProxy.proxy0Para(this, ThreadPoolTaskManager::class.java, 35474)
        return if (proxy0Para.isSupported) proxy0Para.result as Int else taskIdGenerator.incrementAndGet()
    }

    /**
     * The weak values let a registered task still be garbage collected; findTask then returns null
     * for its id.
     */
    private var taskRefs: MutableMap<Int, WeakReference<XYBaseTask<*>>> = ConcurrentHashMap()

    //注册task（因为弱持有task）
    fun registerTask(task: XYBaseTask<*>) {
        if (PatchProxy.proxyVoid1Para(task, this, ThreadPoolTaskManager::class.java, 35476)) {
            return
        }
        // Keyed by getTaskId, so the id must be set before registering. A second task with the
        // same id replaces the first entry.
        taskRefs[task.getTaskId()] = WeakReference(task)
    }


    fun findTask(taskId: Int): XYBaseTask<*>? {
        val proxy1Para = PatchProxy.proxy1Para(taskId, this, ThreadPoolTaskManager::class.java, 35479)
        return if (proxy1Para.isSupported) proxy1Para.result as XYBaseTask<*>? else {
            val weakReference = taskRefs[taskId]
            weakReference?.get()
        }
    }


    fun unregisterTask(taskId: Int) {
        if (PatchProxy.proxyVoid1Para(taskId, this, ThreadPoolTaskManager::class.java, 35480)) {
            return
        }
        // Removing an id that is not present does nothing.
        taskRefs.remove(taskId)
    }
}
