/*
 * Supplies a File built from the all-task-info path that TaskMonitor returns.
 */
package com.lorvodex.thread_lib.apm.task_info

import java.io.File

object AllTaskInfoFileGetter : () -> File {
    override fun invoke(): File = TaskMonitor.run { File(getAllTaskInfoFilePath()) }
}
