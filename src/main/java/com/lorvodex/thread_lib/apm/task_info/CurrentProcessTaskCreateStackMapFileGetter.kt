/*
 * Wraps TaskMonitor's current-process task-create-stack map path in a new File on each call.
 */
package com.lorvodex.thread_lib.apm.task_info

import java.io.File

/**
 * 获取当前进程的任务创建堆栈存储Map文件
 */
object CurrentProcessTaskCreateStackMapFileGetter : () -> File {
    override fun invoke(): File = TaskMonitor.run { File(getCurrentProcessTaskCreateStackMapFilePath()) }
}
