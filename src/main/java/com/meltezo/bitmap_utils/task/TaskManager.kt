/*
 * Runs caller-supplied tasks with at most maxConcurrency running at once, one shared manager per
 * requested concurrency value. addTaskInfo starts a task straight away while a slot is free, and
 * otherwise queues it and records its key so duplicates are dropped. Completions are observed on
 * the main thread, where the count drops, the task's callback fires and downloadNext starts the
 * next queued task.
 */
package com.meltezo.bitmap_utils.task

import androidx.annotation.MainThread
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.meltezo.bitmap_utils.log.BitmapLog
import com.lorvodex.utils.async.LightExecutor
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicInteger

class TaskManager private constructor(concurrency: Int) {

    companion object {
        private val managers = ConcurrentHashMap<Int, TaskManager>()

        fun getInstance(concurrency: Int): TaskManager {

            // Keyed by the raw argument, so getInstance(0) and getInstance(1) are distinct
            // managers, both clamped to a maxConcurrency of 1.
            return managers.getOrPut(concurrency) { TaskManager(concurrency) }
        }

    }

    private var runningTaskNum: AtomicInteger = AtomicInteger(0)

    private val maxConcurrency: Int

    private val taskQueue: PriorityBlockingQueue<TaskInfo> = PriorityBlockingQueue()

    private val taskKeys: MutableSet<String> = mutableSetOf()

    init {
        maxConcurrency = if (concurrency >= 1) concurrency else 1
    }

    fun addTaskInfo(taskInfo: TaskInfo) {
        // Only queued keys are tracked here; a key whose task is already running is not found in
        // taskKeys.
        if (taskInfo.key in taskKeys) {
            BitmapLog.logVerbose("TaskManager.addTaskInfo(), taskInfo已在任务队列中，key = ${taskInfo.key}")
            return
        }
        if (!taskInfo.isKeyValid()) {
            BitmapLog.logVerbose("TaskManager.addTaskInfo(), taskInfo 无效")
            return
        }

        if (runningTaskNum.get() >= maxConcurrency) {
            BitmapLog.logVerbose(
                "TaskManager.addTaskInfo(), runningTaskNum = ${runningTaskNum.get()}, taskQueue.size = ${taskQueue.size}, add to taskQueue"
            )
            taskQueue.add(taskInfo)
            taskKeys += taskInfo.key
        } else {
            BitmapLog.logVerbose(
                "TaskManager.addTaskInfo(), runningTaskNum = ${runningTaskNum.get()}, taskQueue.size = ${taskQueue.size}, runTask()"
            )
            runTask(taskInfo)
        }
    }

    @MainThread
    fun downloadNext() {
        val nextTaskInfo = taskQueue.poll()
        if (nextTaskInfo == null) {
            BitmapLog.logVerbose("-----------------------TaskManager.downloadNext(), taskQueue is empty -----------------------")
            return
        }

        taskKeys -= nextTaskInfo.key
        runTask(nextTaskInfo)
    }

    private fun runTask(taskInfo: TaskInfo) {
        // Counted before scheduling, so a following addTaskInfo already sees this slot as taken.
        runningTaskNum.incrementAndGet()
        // The task runs on a LightExecutor scheduler and its completion is delivered on the main
        // thread, which matches the @MainThread mark on downloadNext.
        Single.fromCallable {
            invokeTask(taskInfo)
        }.subscribeOn(LightExecutor.createShortIoSchedulerLegacy())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
            .subscribe({
                onTaskSuccess(taskInfo, it)
            }, {
                onTaskFailure(taskInfo, it)
            })
    }

    private fun onTaskSuccess(taskInfo: TaskInfo, unit: Unit?) {
        // With maxConcurrency 2 and three tasks added, one task waits; when a running task
        // finishes, the count goes from 2 to 1 and downloadNext starts the waiting task, bringing
        // it back to 2.
        runningTaskNum.decrementAndGet()
        taskInfo.successCallback?.invoke(taskInfo.key)
        downloadNext()
    }

    private fun onTaskFailure(taskInfo: TaskInfo, e: Throwable) {
        runningTaskNum.decrementAndGet()
        taskInfo.errorCallback?.invoke(taskInfo.key, e)
        downloadNext()
    }

    private fun invokeTask(taskInfo: TaskInfo): Unit? {
        return taskInfo.task?.let { it() }
    }

}
