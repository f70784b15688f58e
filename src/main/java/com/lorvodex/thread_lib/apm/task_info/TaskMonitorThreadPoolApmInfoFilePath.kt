/*
 * Resolves threadPoolApmInfoFileName to a path through FilePathManager, once, on first use.
 */
package com.lorvodex.thread_lib.apm.task_info

import com.lorvodex.test.FilePathManager

const val threadPoolApmInfoFileName = "threadPoolApmInfo.txt"
val threadPoolApmInfoFilePath by lazy {
    FilePathManager.resolveFilePath(threadPoolApmInfoFileName)
}
