/*
 * Resolves the storage path of the "allTaskInfoMap.txt" file through FilePathManager each time it
 * is invoked.
 */
package com.lorvodex.thread_lib.apm.task_info

import com.lorvodex.test.FilePathManager

/**
 * 获取所有任务信息Map文件路径
 */
object AllTaskInfoFilePathGetter : () -> String {
    override fun invoke(): String = FilePathManager.resolveFilePath("allTaskInfoMap.txt")
}
