/*
 * Inspects this process's threads through /proc and runs blocks on the main handler, on a named
 * LightExecutor task or in the main looper's idle queue. The tid lookups share listTaskFiles to
 * find the thread's task directory, then read its stat file, mask spaces in the thread name and
 * split on spaces to pick a field by index. The posting helpers choose a route by whether
 * mainHandler uses the main looper, and each path logs exceptions from the block instead of
 * letting them escape.
 */
package com.lorvodex.rocketboost.utils

import android.os.Handler
import android.os.Looper
import android.os.Process
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog
import java.io.File

internal object ThreadUtils {
    /**
     * Set by callers. If it uses the main looper, work goes to LightExecutor; otherwise it is
     * posted to this handler. While it is null, nothing is posted on those paths.
     */
    var mainHandler: Handler? = null

    /**
     * Each numeric entry under the task directory is one thread of this process. A null listing or
     * any failure gives an empty array.
     */
    private fun listTaskFiles(): Array<File>{
        return try {
            File("/proc/${Process.myPid()}/task/").listFiles { file, filename ->
                isNumericName(
                    file,
                    filename
                )
            } ?: emptyArray()
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("ThreadUtils", "Failed to find cpu file!", t)
            emptyArray()
        }
    }

    /**
     * Accepts only names that parse as a Long, so "1234" passes and non-numeric entries are
     * filtered out.
     */
    fun isNumericName(file: File?, filename: String): Boolean {
        try {
            filename.toLong()
            return true
        } catch (e: NumberFormatException) {
            return false
        }
    }

    /**
     * Replaces spaces inside the parenthesised thread name so that stat tokens keep their places.
     */
    private fun maskThreadName(content: String): String {
        // The masked span runs from the first '(' to the last ')'. For example, "12 (Render
        // Thread) S" becomes "12 (Render_Thread) S", keeping the state at index 2.
        val start = content.indexOf('(')
        val end = content.lastIndexOf(')')
        if (start < 0 || end <= start) return content
        return content.substring(0, start) + content.substring(start, end).replace(' ', '_') + content.substring(end)
    }

    fun threadExists(tid: Int): Boolean {
        try {
            val file = listTaskFiles().find {
                try {
                    val name = it.name
                    name.toInt() == tid
                } catch (t: Throwable) {
                    false
                }
            }
            // exists() is checked again because the thread may have exited after the directory was
            // listed.
            if (file != null && file.exists()) {
                return true
            }
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("ThreadUtils", "Failed to check tid exists!", t)
            return false
        }
        return false
    }

    fun getLastRunCpu(tid: Int): Int {
        try {
            val file = listTaskFiles().find {
                try {
                    val name = it.name
                    name.toInt() == tid
                } catch (t: Throwable) {
                    false
                }
            } ?: return -1

            val cpuFile = File("${file.absolutePath}/stat")
            // A missing stat file, too few fields or a non-numeric value all end in -1.
            try {
                val content = maskThreadName(cpuFile.readText())
                // split drops empty tokens, so index 38 is the 39th field, the CPU the thread last
                // ran on.
                val strings = StringUtils.split(content, ' ') ?: return -1
                return strings[38]?.toInt() ?: -1
            } catch (ioe: Exception) {
                // ignore
            }
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("ThreadUtils", "Failed to get last run on CPU!", t)
            return -1
        }
        return -1
    }

    fun getWorkerState(tid: Int): Int {
        try {
            val file = listTaskFiles().find {
                try {
                    val name = it.name
                    name.toInt() == tid
                } catch (t: Throwable) {
                    false
                }
            } ?: return -1

            val cpuFile = File("${file.absolutePath}/stat")
            try {
                val content = maskThreadName(cpuFile.readText())
                val strings = StringUtils.split(content, ' ') ?: return -1
                // Index 18 is the 19th stat field, which in the kernel's layout is the nice value.
                // Any read or parse failure returns -1.
                return strings[18]?.toInt() ?: -1
            } catch (ioe: Exception) {
                // ignore
            }
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("ThreadUtils", "Failed to read worker status file!", t)
            return -1
        }
        return -1
    }

    /**
     * Off the main thread, the block runs inline. On the main thread, it goes to a BurstThread
     * LightExecutor task when mainHandler uses the main looper, and to mainHandler otherwise.
     */
    fun postSafely(block: () -> Unit) {
        try {
            if (LightExecutor.isOnMainThread()) {
                if (mainHandler?.looper == Looper.getMainLooper()) {
                    LightExecutor.submitNamedFunctionShortIo("BurstThread") {
                        try {
                            block()
                        } catch (t: Throwable) {
                            XHSLog.errorAppLog("ThreadUtils", "safePost: ${t.message}")
                        }
                    }
                } else {
                    mainHandler?.post {
                        try {
                            block()
                        } catch (t: Throwable) {
                            XHSLog.errorAppLog("ThreadUtils", "safePost: ${t.message}")
                        }
                    }
                }
            } else {
                try {
                    block()
                } catch (t: Throwable) {
                    XHSLog.errorAppLog("ThreadUtils", "safePost: ${t.message}")
                }
            }
        } catch (t: Throwable) {
            XHSLog.errorAppLog("ThreadUtils", "Failed to safePost: ${t.message}")
        }
    }

    /**
     * Unlike postSafely, this never runs the block inline: it is scheduled on LightExecutor or
     * posted with the delay to mainHandler.
     */
    fun postDelayedSafely(block: () -> Unit, delayMillis: Long) {
        try {
            if (mainHandler?.looper == Looper.getMainLooper()) {
                LightExecutor.scheduleDelayedNamed(
                    "BurstThread",
                    delayMillis
                ) {
                    try {
                        block()
                    } catch (t: Throwable) {
                        XHSLog.errorAppLog("ThreadUtils", "postDelayed: ${t.message}")
                    }
                }
            } else {
                mainHandler?.postDelayed({
                    try {
                        block()
                    } catch (t: Throwable) {
                        XHSLog.errorAppLog("ThreadUtils", "postDelayed: ${t.message}")
                    }
                }, delayMillis)
            }
        } catch (t: Throwable) {
            XHSLog.errorAppLog("ThreadUtils", "Failed to postDelayed: ${t.message}")
        }
    }

    /**
     * crossinline is needed because block is called from the exec lambda rather than directly.
     */
    inline fun safePostIdle(crossinline block: () -> Unit) {
        val exec = {
            try {
                block()
            } catch (t: Throwable) {
                XHSLog.errorAppLog("ThreadUtils", "safePostIdle: ${t.message}")
            }
        }
        try {
            // Returning false removes the idle handler after one call, so block runs once, the
            // next time the main message queue goes idle.
            Looper.getMainLooper().queue.addIdleHandler {
                exec()
                false
            }
        } catch (th: Throwable) {
            XHSLog.errorAppLogWithThrowable("ThreadUtils", "safePostIdle: error!", th)
        }
    }
}
