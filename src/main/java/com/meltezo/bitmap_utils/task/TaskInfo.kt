package com.meltezo.bitmap_utils.task

import java.lang.ref.WeakReference

class TaskInfo(
    var key: String,
    task: () -> Unit,
    successCallback: (key: String) -> Unit = {},
    errorCallback: (key: String, e: Throwable) -> Unit = { _, _ -> }
): Comparable<TaskInfo> {

    // Callbacks are held weakly, so once the caller drops its own reference the getters below
    // return null and the task or callback is skipped.
    private val taskRef = WeakReference(task)
    private val successRef = WeakReference(successCallback)
    private val errorRef = WeakReference(errorCallback)

    val task: (() -> Unit)?
        get() = taskRef.get()

    val successCallback: ((key: String) -> Unit)?
        get() = successRef.get()

    val errorCallback: ((key: String, e: Throwable) -> Unit)?
        get() = errorRef.get()

    // All tasks share the same priority in the queue
    override fun compareTo(other: TaskInfo): Int {
        // PriorityBlockingQueue gives no order among equal elements, so queued tasks have no
        // guaranteed run order.
        return 0
    }

    fun isKeyValid(): Boolean {
        // An empty key is rejected by TaskManager.addTaskInfo.
        return !key.isNullOrEmpty()
    }
}
