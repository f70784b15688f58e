/*
 * Names the three reasons a task snapshot can be recorded.
 */
package com.lorvodex.thread_lib.monitor.task_snapshot

enum class TaskSnapshotReason {

  TASK_REJECTED,

  THREAD_POOL_EXPANSION,

  TOO_MANY_TASK_IN_QUEUE
}
