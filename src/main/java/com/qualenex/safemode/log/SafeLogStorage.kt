/*
 * Appends log lines to app_safe_mode/safe_log_storage in the app's files directory. A new instance
 * is built on every flush, so the size check in the constructor runs once before each batch is
 * written.
 */
package com.qualenex.safemode.log

import android.annotation.SuppressLint
import android.content.Context
import java.io.File
import java.io.FileWriter

class SafeLogStorage(context: Context) {

    @SuppressLint("AppCatchWarning")
    private lateinit var file: File

    init {
        try {
            val dir = File(context.filesDir, "app_safe_mode")
            file = File(dir, "safe_log_storage")
            file.apply {
                if (!exists()) {
                    if (!parentFile.exists()) {
                        parentFile.mkdirs()
                    }
                    createNewFile()
                } else if (length() > 5 * 1024 * 1024) {
                    SafeLog.logWarning("SafeLogStorage", "over 5242880, delete")
                    delete()
                    createNewFile()
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun writeEntries(list: List<String>) {
        // Returns early if the constructor failed before file was assigned.
        if (!::file.isInitialized) return
        val file = this.file

        var fileWriter: FileWriter? = null
        try {
            fileWriter = FileWriter(file, true)
            list.forEach {
                fileWriter.write(it)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        } finally {
            try {
                fileWriter?.close()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }
}
