/*
 * Resolves the "needRecordCreateStackTaskMap.txt" storage path through FilePathManager whenever
 * this object is invoked.
 */
package com.lorvodex.thread_lib.apm.task_info

import com.lorvodex.test.FilePathManager

/**
 * 获取需要记录创建堆栈的任务Map文件路径
 */
object NeedRecordCreateStackTaskMapFilePathGetter : () -> String {
    override fun invoke(): String = FilePathManager.resolveFilePath("needRecordCreateStackTaskMap.txt")
}
