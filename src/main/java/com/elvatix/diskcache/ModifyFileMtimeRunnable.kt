/*
 * Runnable wrapping a task; equality and hashing use filePath only, so tasks for one file count as
 * duplicates.
 */
package com.elvatix.diskcache

class ModifyFileMtimeRunnable : Runnable{
    lateinit var filePath: String
    lateinit var task: () -> Unit

    override fun equals(other: Any?)= other != null && other is ModifyFileMtimeRunnable && filePath == other.filePath

    override fun hashCode(): Int {
        return filePath.hashCode()
    }

    override fun run() {
        task.invoke()
    }
}
