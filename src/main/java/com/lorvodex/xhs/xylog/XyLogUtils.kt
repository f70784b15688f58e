/*
 * Offers logging helpers: one reads a numeric timestamp from a log file name, one resolves the
 * current process name, and one streams this process's logcat output to a callback. readLogcat
 * passes the current pid and the main, system and events buffers to getLogcatByBufferName. That
 * method starts the logcat binary on a new thread and forwards each line. From API 24 the pid
 * filter is given to logcat itself; on older versions each line is checked for the pid instead.
 * getProcessName uses the public API from API 28, otherwise reflection, and finally the pid as
 * text.
 */
package com.lorvodex.xhs.xylog

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import android.os.Process
import android.text.TextUtils
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import kotlin.concurrent.thread

object XyLogUtils {

    /**
     * 从日志文件名解析时间：取 ".log" 之前的部分并去掉 "-"，按 "." 拆成两段数字，
     * 返回 第一段 * 1000 + 第二段；格式不符时返回 -1
     */
    fun parseLogFileTime(file: File): Long {
        val name = file.name
        val logPrefixName = name.substring(0, name.indexOf(".log"))
        val split = logPrefixName.replace("-", "").split(".")
        if (split.size != 2 || !TextUtils.isDigitsOnly(split[0]) || !TextUtils.isDigitsOnly(split[1]))
            return -1L
        // Example: "12-34.567.log" becomes "1234.567", splits into "1234" and "567", and returns
        // 1234 * 1000 + 567 = 1234567.
        return split[0].toLong() * 1000 + split[1].toLong()
    }

    fun readLogcat(callback: ILogcatCallback) {
        val currentProcessId = Process.myPid()
        // Returns at once, because the reading happens on a new thread.
        getLogcatByBufferName(currentProcessId, "main,system,events", 'D' , callback)
    }

    fun getProcessName(): String {
        return if (Build.VERSION.SDK_INT >= 28) {
            Application.getProcessName()
        } else {
            // Below API 28, tries reflection first and uses the pid as text when that yields null.
            getCurrentProcessName() ?: Process.myPid().toString()
        }
    }

    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    @TryCatchReviewed
    fun getCurrentProcessName(): String? {
        try {
            // Loads ActivityThread without initializing it and calls its static
            // currentProcessName. Any Throwable or a non-String result falls through to null.
            val clazz = Class.forName("android.app.ActivityThread", false, Application::class.java.classLoader)
            val method = clazz.getDeclaredMethod("currentProcessName")
            method.isAccessible = true
            val result = method.invoke(null)
            if (result is String) {
                return result
            }
        } catch (e: Throwable) {
        }
        return null
    }


    @TryCatchReviewed
    fun getLogcatByBufferName(pid: Int, bufferName: String, priority: Char, callback: ILogcatCallback) {
        // Everything runs on a new named thread, so the callback is invoked from that thread, not
        // from the caller's.
        thread(name = "xylog-getLogcat") {
            val sdkVersionSupport = Build.VERSION.SDK_INT >= 24
            // Spaces on both sides keep pid 12 from matching 123 or 412, since threadtime lines
            // carry the pid as a space-separated column.
            val pidDivStr = " ${pid} "
            val commandList = ArrayList<String>()
            commandList.add("/system/bin/logcat")
            commandList.add("-b")
            commandList.add(bufferName)
            commandList.add("-v")
            commandList.add("threadtime")
            // Below API 24 logcat returns every process's lines, so filtering falls to the
            // pidDivStr check in the loop.
            if (sdkVersionSupport) commandList.add("--pid=$pid")
            commandList.add("*:D")

            var bufferedReader: BufferedReader? = null
            try {
                //获取logcat日志信息
                val process = ProcessBuilder()
                        .command(commandList)
                        .start()
                bufferedReader = BufferedReader(InputStreamReader(process.inputStream))

                val bufferedFinal = bufferedReader
                var line: String? = null
                // Without -d, logcat keeps streaming, so this loop blocks until the stream closes
                // or a read fails.
                while (bufferedFinal.readLine()?.also { line = it } != null) {
                    // 低于 24 时只保留含本进程 pid 的行
                    if (sdkVersionSupport || line?.contains(pidDivStr) == true) {
                        callback.onLog("$line\n")
                    }
                }
            } catch (e: Exception) {
                XHSLog.errorAppLogThrowable("InnerGetLogcat", e)
            } finally {
                // The reader is closed even after a failure; an error while closing is logged
                // rather than thrown.
                try {
                    bufferedReader?.close()
                } catch (e: IOException) {
                    XHSLog.errorAppLogThrowable("InnerGetLogcat", e)
                }
            }
        }
    }

}
