/*
 * Counts CPU cores once, lazily, and exposes that count through cpuCount. countCpuCores lists the
 * cpu device directory for entries named "cpu" plus digits and returns how many match. If the
 * listing returns null, or throws an Exception (which is logged), it falls back to the runtime's
 * processor count, clamped to at least 1. No counting happens until the lazy value is first read,
 * and later reads reuse it.
 */
package com.lorvodex.utils.async.conts

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog
import java.io.File
import java.io.FileFilter
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic
import kotlin.math.max

internal object AsyncConst {

    private class CPUFilter : FileFilter {
        override fun accept(pathname: File): Boolean {
            val patchProxyResult: PatchProxyResult = PatchProxy.proxy1Para(pathname, this, CPUFilter::class.java, 34993)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Boolean
            }
            // Pattern.matches needs the whole name to match, so "cpu0" and "cpu12" count while
            // "cpufreq" and "cpuidle" do not.
            return Pattern.matches("cpu[0-9]+", pathname.name)
        }
    }

    private fun getCpuCount(): Int {

        return countCpuCores();
    }

    @JvmStatic
    @TryCatchReviewed
    fun countCpuCores(): Int {
        // If the proxy reports support, its Int is returned and the file system is never read.
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy0Para(null, AsyncConst::class.java, 35014)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as Int
        } else try {
            // one entry per "cpuN" directory; falls back to the runtime's count if the directory can't be listed
            File("sys/devices/system/cpu").listFiles(CPUFilter())?.size
                    ?: max(
                            1,
                            Runtime.getRuntime().availableProcessors())
        } catch (t: Exception) {
            XHSLog.errorAppLogWithThrowable("AsyncConst","Failed to get CPU core count from file system"
                    , t)
            max(1, Runtime.getRuntime().availableProcessors())
        }
    }

    /**
     * Returns the Lazy itself, so callers read .value, and the first such read runs the count.
     */
    val cpuCount: Lazy<Int>
            get() = cpuCountLazy

    @JvmStatic
    private val cpuCountLazy: Lazy<Int> = lazy { getCpuCount() }
}
