/*
 * Resolves the "currentProcessTaskCreateStackMap.txt" storage path through FilePathManager each
 * time it is invoked.
 */
package com.lorvodex.thread_lib.apm.task_info

import com.lorvodex.test.FilePathManager

object CurrentProcessTaskCreateStackMapFilePathGetter : () -> String {
    override fun invoke(): String = FilePathManager.resolveFilePath("currentProcessTaskCreateStackMap.txt")
}
