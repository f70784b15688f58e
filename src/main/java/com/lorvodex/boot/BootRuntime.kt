/*
 * Decides where each startup task runs and tracks runtime info per task id. Async tasks go to
 * LightExecutor or to the own thread pool. Main-thread tasks are posted to the main looper right
 * away, or held in a queue or list while any task id is waiting. The priority-queue flag from
 * BootConfig, read at construction, fixes which of those two holders exists.
 */
package com.lorvodex.boot

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.lorvodex.boot.log.Logger
import com.lorvodex.boot.task.Task
import com.lorvodex.boot.task.TaskRuntimeInfo
import com.lorvodex.boot.task.XYBootTaskException
import com.lorvodex.boot.util.Utils
import com.lorvodex.utils.async.LightExecutor
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.PriorityBlockingQueue

internal class BootRuntime(executor: ExecutorService? = null) {

    val threadPool = AnchorThreadPool(executor)

    /**
     * Guards instantTaskList; the priority queue path needs no lock because the queue is itself
     * thread-safe.
     */
    val queueLock: Any = Any()

    /**
     * Guards every read and removal on waitingTaskIds.
     */
    val waitLock: Any = Any()

    @Volatile
    var waitingTaskIds: MutableSet<String> = mutableSetOf()

    val taskInfos = HashMap<String, TaskRuntimeInfo>()

    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Delegates ordering to Utils.compareTasks; the priority queue polls whichever task it ranks
     * lowest first.
     */
    val taskComparator = object : Comparator<Task> {
        override fun compare(lhs: Task, rhs: Task): Int {
            return Utils.compareTasks(lhs, rhs)
        }
    }

    /**
     * Assigned only when isPriorityQueueEnabled is true at construction; otherwise reading it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var instantTaskQueue: BlockingQueue<Task>
        private set

    /**
     * Assigned only when isPriorityQueueEnabled is false at construction, the mirror case of
     * instantTaskQueue.
     */
    @Volatile
    lateinit var instantTaskList: MutableList<Task>
        private set

    private var started: Boolean = false

    init {
        if (BootConfig.isPriorityQueueEnabled) {
            instantTaskQueue = PriorityBlockingQueue(Constants.PRIORITY_QUEUE_INITIAL_CAPACITY, taskComparator)
        } else {
            instantTaskList = mutableListOf<Task>()
        }
    }

    /**
     * Reads the flag again, so it must keep its construction-time value or this touches the
     * unassigned holder. The list path skips duplicates, but the queue path accepts them.
     */
    fun enqueueInstantTask(task: Task) {
        if (BootConfig.isPriorityQueueEnabled) {
            instantTaskQueue.offer(task)
        } else {
            synchronized(queueLock) {
                if (!instantTaskList.contains(task)) {
                    instantTaskList.add(task)
                }
            }
        }
    }

    fun dispatch(task: Task) {
        if (task.isAsync) {
            if (BootConfig.isLogEnabled)
                Logger.logWithTag(Constants.TAG, "dispatch(), 1, taskName = ${task.id}, BootConfig.mLongTaskThreshold = ${BootConfig.mLongTaskThreshold}")
            if (BootConfig.isAsyncEnabled) {
                // Hands the task to LightExecutor under its id, with BootConfig.mLongTaskThreshold
                // (2000 ms by default) and SlowTaskReporter for slow runs. Any failure is rethrown
                // wrapped in XYBootTaskException, naming the task.
                LightExecutor.submit(task.id) { task.run() }.setExceptionCallback { throwable: Throwable ->
                    throw XYBootTaskException("taskName = ${task.id}", throwable)
                }.setLongTaskThreshold(BootConfig.mLongTaskThreshold).setLongTaskCallback(SlowTaskReporter)
            } else {
                // With async disabled, the task runs on AnchorThreadPool's executor instead.
                threadPool.getExecutor().execute(task)
            }
        } else {
            // A main-thread task runs immediately only when no ids are waiting; otherwise it is
            // parked for later.
            if (!hasWaitingTasks()) {
                if (BootConfig.isLogEnabled)
                    Logger.logWithTag(Constants.TAG, "dispatch(), 2, taskName = ${task.id}")
                mainHandler.post(task)
            } else {
                if (BootConfig.isLogEnabled)
                    Logger.logWithTag(Constants.TAG, "dispatch(), 3, taskName = ${task.id}")
                enqueueInstantTask(task)
            }
        }
    }

    fun hasWaitingTasks(): Boolean {
        var noWaitingTask: Boolean
        synchronized(waitLock) {
            // Despite its name, the variable is true when at least one id is waiting, and that is
            // what the method returns.
            noWaitingTask = waitingTaskIds.isNotEmpty()
        }
        return noWaitingTask
    }

    fun removeWaitingTask(id: String) {
        synchronized(waitLock) {
            // An empty id is ignored; removing an id that is not present changes nothing.
            if (!TextUtils.isEmpty(id))
                waitingTaskIds.remove(id)
        }
    }

    fun markFinished(task: Task) {
        // Records the task's current state with the time; ids without an entry in taskInfos are
        // silently skipped.
        taskInfos[task.id]?.recordStateTime(task.state, System.currentTimeMillis())
    }

    fun setThreadName(task: Task, threadName: String) {
        taskInfos[task.id]?.recordThreadName(threadName)
    }

    fun isStarted() = started

    fun getTaskRuntimeInfo(taskId: String): TaskRuntimeInfo? {
        return taskInfos[taskId]
    }
}
