/*
 * Keeps a small count in its own file under the app's private app_safe_mode directory, which is
 * also where the log file lives. Every read and write goes through two private helpers that store
 * one byte. A missing, empty or unreadable file reads as 0, so callers never get an exception from
 * reading. Subclasses only pick the file name, or override writeCounter to change what gets
 * stored.
 */
package com.qualenex.safemode.counter

import android.content.Context
import com.qualenex.safemode.log.SafeLog
import java.io.File

abstract class AFileCounter(val context: Context, val fileName: String) : ICounter {

    private val countDir: File = File(context.filesDir, "app_safe_mode")

    init {
        // Created eagerly so that the first write's createNewFile has a parent directory.
        if (!countDir.exists()) {
            countDir.mkdirs()
        }
    }

    private val counterFile: File = File(countDir, fileName)

    /**
     * 读取计数器
     */
    override fun readCounter(): Int {
        val count = readIntFromFile(counterFile)
        SafeLog.logWarning(TAG, "$fileName: readCounter $count")
        return count
    }

    /**
     * 将计数器自增
     */
    fun increment() {
        try {
            val count = readIntFromFile(counterFile)
            val increment = count + 1
            SafeLog.logWarning(TAG, "$fileName: increment "+increment )
            writeIntToFile(counterFile, increment)
        } catch (t: Throwable) {
            SafeLog.logError(TAG, "$fileName: increment", t)
        }
    }

    /**
     * 写入计数器
     */
    override fun writeCounter(count: Int) {
        SafeLog.logWarning(TAG, "$fileName: writeCounter $count")
        writeIntToFile(counterFile, count)
    }

    /**
     * 重置计数器
     */
    fun reset() {
        SafeLog.logWarning(TAG, "$fileName: reset 0" )
        writeIntToFile(counterFile, 0)
    }

    /**
     * 从文件读取一个整数
     */
    private fun readIntFromFile(file: File?): Int {
        if(file!=null){
            try {
                if(file.exists()){
                    val read = file.inputStream().use {
                        it.read()
                    }
                    // read() returns -1 for an empty file, which falls through to the default of
                    // 0.
                    if(read>=0){
                        return read
                    }
                }
            } catch (t: Throwable) {
                SafeLog.logError(TAG, "$fileName: readIntFromFile: ", t)
            }
        }

        return 0
    }

    override fun delete() {
        val delete = counterFile.delete()
        SafeLog.logWarning(TAG, "$fileName: delete $delete")
    }

    private fun writeIntToFile(file: File, value: Int) {
        try {
            if (!file.exists()) {
                file.createNewFile()
            }

            // write(Int) keeps only the low 8 bits, so the counter holds 0 to 255: writing 256
            // reads back as 0, and writing 300 reads back as 44.
            file.outputStream().use { out ->
                out.write(value)
            }
        } catch (t: Throwable) {
            SafeLog.logError(TAG, "$fileName: readIntFromFile: ", t)
            // A failed write removes the file, so the next read returns 0 rather than a partial
            // value.
            if (file.exists()) {
                file.delete()
            }
        }
    }

    companion object {
        internal const val TAG = "AFileCounter"
    }
}
