/*
 * Resolves the "previousTaskCreateStackMap.txt" storage path through FilePathManager whenever this
 * object is invoked.
 */
package com.lorvodex.thread_lib.apm.task_info

import com.lorvodex.test.FilePathManager

/**
 * 获取之前保存的任务创建堆栈Map文件路径
 */
object PreviousTaskCreateStackMapFilePathGetter : () -> String {
    override fun invoke(): String = FilePathManager.resolveFilePath("previousTaskCreateStackMap.txt")
}
