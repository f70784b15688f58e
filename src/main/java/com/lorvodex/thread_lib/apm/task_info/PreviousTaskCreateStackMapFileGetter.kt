/*
 * Wraps TaskMonitor's previous task-create-stack map path in a new File on each call.
 */
package com.lorvodex.thread_lib.apm.task_info

import java.io.File

/**
 * 获取之前保存的任务创建堆栈Map文件
 */
object PreviousTaskCreateStackMapFileGetter : () -> File {
    override fun invoke(): File = TaskMonitor.run { File(getPreviousTaskCreateStackMapFilePath()) }
}
