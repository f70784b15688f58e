package com.lorvodex.scalpel.cpu.util

import android.os.Process
import java.io.File
import java.io.RandomAccessFile

/**
 * Reads /proc files of this process: the fields of a stat line and the ids of its threads.
 */
object ProcUtil {

    /**
     * Rereads the first line of an open stat file and splits it on whitespace. In
     * /proc/[pid]/stat the name in parentheses stays one field, so the counters keep their
     * positions. Null when the file is null or cannot be read.
     */
    @JvmStatic
    fun readStatFields(file: RandomAccessFile?): List<String>? {
        if (file == null) {
            return null
        }
        val line = try {
            file.seek(0)
            file.readLine()
        } catch (e: Exception) {
            null
        } ?: return null
        val open = line.indexOf('(')
        val close = line.lastIndexOf(')')
        if (open < 0 || close < open) {
            return line.trim().split(Regex("\\s+"))
        }
        return listOf(line.substring(0, open).trim(), line.substring(open, close + 1)) +
                line.substring(close + 1).trim().split(Regex("\\s+"))
    }

    /**
     * The ids of all threads of this process, from the entries of /proc/[pid]/task.
     */
    @JvmStatic
    fun listThreadIds(): List<Long> {
        return File("/proc/${Process.myPid()}/task").list()?.mapNotNull { it.toLongOrNull() } ?: emptyList()
    }
}
