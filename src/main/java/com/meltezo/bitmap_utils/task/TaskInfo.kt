package com.meltezo.bitmap_utils.task

import java.lang.ref.WeakReference

class TaskInfo(
    var key: String,
    task: () -> Unit,
    successCallback: (key: String) -> Unit = {},
    errorCallback: (key: String, e: Throwable) -> Unit = { _, _ -> }
): Comparable<TaskInfo> {

    // Callbacks are also held strongly here, so the weak references below stay valid for as
    // long as this TaskInfo is alive.
    private val taskHolder = task
    private val successHolder = successCallback
    private val errorHolder = errorCallback
    private val taskRef = WeakReference(taskHolder)
    private val successRef = WeakReference(successHolder)
    private val errorRef = WeakReference(errorHolder)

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
