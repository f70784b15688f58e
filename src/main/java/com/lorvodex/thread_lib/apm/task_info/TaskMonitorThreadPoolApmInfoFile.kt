/*
 * Creates a File for TaskMonitor.getThreadPoolApmInfoFilePath lazily, on first access only.
 */
package com.lorvodex.thread_lib.apm.task_info

import java.io.File

val threadPoolApmInfoFile by lazy {
    File(TaskMonitor.getThreadPoolApmInfoFilePath())
}
