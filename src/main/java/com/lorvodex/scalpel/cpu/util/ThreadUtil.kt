/*
 * Builds a map of the current process's threads by scanning its /proc task directory and reading
 * each thread's name from its status file. listThreadInfo drives the scan and calls readThreadInfo
 * for each thread directory, which releases its readers through closeQuietly. Failures are logged
 * and turned into null results instead of being thrown to the caller.
 */
package com.lorvodex.scalpel.cpu.util

import android.os.Process
import android.text.TextUtils
import com.lorvodex.scalpel.cpu.model.ThreadInfo
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog
import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.util.regex.Pattern

/**
 *  Thread Util
 */
internal object ThreadUtil {
    /**
     *  List Thread Info
     */
    @TryCatchReviewed
    fun listThreadInfo(): Map<Long?, ThreadInfo?>? {
        // Returns null when the task directory is missing or cannot be listed, or when anything is
        // thrown. An empty map means the directory was listed but no thread had a readable name.
        try {
            val taskDir = File("/proc/" + Process.myPid() + "/task")
            if (taskDir.exists() && taskDir.isDirectory) {
                val files = taskDir.listFiles()
                if (files == null) {
                    return null
                } else {
                    val result: MutableMap<Long?, ThreadInfo?> = HashMap()
                    for (file in files) {
                        if (file.isDirectory) {
                            val info = readThreadInfo(file)
                            // Threads whose status has no Name line are dropped, because
                            // readThreadInfo returns an empty name for them. Keys are thread ids,
                            // so each id appears once.
                            if (info != null && !TextUtils.isEmpty(info.threadName)) {
                                result[info.threadId.toLong()] = info
                            }
                        }
                    }
                    return result
                }
            }
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("ThreadUtil", "Failed to get thread info list", e)
        }
        return null
    }

    @TryCatchReviewed
    fun readThreadInfo(threadDir: File): ThreadInfo? {
        val fis: FileInputStream
        try {
            fis = FileInputStream(File(threadDir, "status"))
        } catch (e: FileNotFoundException) {
            XHSLog.errorAppLog("ThreadUtil", "Thread status file not found: " + threadDir.name)
            return null
        } catch (p: SecurityException) {
            XHSLog.errorAppLogWithThrowable("ThreadUtil", "Failed to read thread status file: insufficient permission", p)
            return null
        }
        val inputStreamReader = InputStreamReader(fis)
        val bufferedReader = BufferedReader(inputStreamReader)
        var threadName = ""
        try {
            // Takes the text after the first "Name:" label and its whitespace; e.g. the line
            // "Name:\tRenderThread" yields RenderThread.
            val re = Pattern.compile("(Name:\\s+)(.*)", Pattern.CASE_INSENSITIVE)
            while (true) {
                val line = bufferedReader.readLine() ?: break
                val m = re.matcher(line)
                if (m.find()) {
                    threadName = m.group(2) ?: ""
                    break
                }
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("ThreadUtil", "Failed to read thread info: IO exception", e)
        } finally {
            // Closes run from the outermost wrapper inward, and each is guarded so that one
            // failure does not stop the rest.
            closeQuietly(bufferedReader)
            closeQuietly(inputStreamReader)
            closeQuietly(fis)
        }

        // The directory name is the thread id. A non-numeric name throws here, and
        // listThreadInfo's catch turns that into a null result for the whole scan.
        val threadId = threadDir.name.toInt()
        // Only the id and the name are filled; the other fields get empty and zero values.
        return ThreadInfo(threadId.toLong(), threadName, "", 0f)

    }

    /**
     * Close Streams Quietly
     */
    @TryCatchReviewed
    fun closeQuietly(closeable: Closeable?) {
        // An IOException on close is logged at debug level and swallowed; other exception types
        // still propagate.
        try {
            closeable?.close()
        } catch (e: IOException) {
            XHSLog.debugAppLogWithThrowable("ThreadUtil", "Failed to close stream", e)
        }

    }
}
