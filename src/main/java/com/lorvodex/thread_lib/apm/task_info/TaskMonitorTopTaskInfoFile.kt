/*
 * Builds the top-task File lazily from TaskMonitor.getTopTaskInfoFilePath the first time it is
 * read.
 */
package com.lorvodex.thread_lib.apm.task_info

import java.io.File

val topTaskInfoFile by lazy {
    File(TaskMonitor.getTopTaskInfoFilePath())
}
