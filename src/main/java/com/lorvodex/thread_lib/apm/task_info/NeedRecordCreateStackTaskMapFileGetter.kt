/*
 * Wraps TaskMonitor's need-record-create-stack task map path in a new File on each call.
 */
package com.lorvodex.thread_lib.apm.task_info

import java.io.File

/**
 * 获取需要记录创建堆栈的任务Map文件
 */
object NeedRecordCreateStackTaskMapFileGetter : () -> File {
    override fun invoke(): File = TaskMonitor.run { File(getNeedRecordCreateStackTaskMapFilePath()) }
}
