/*
 * Decides whether the device's ps fits this strategy by running "ps --version" in a shell and
 * reading stdout. It answers true only when the trimmed output is exactly one line that is not a
 * header starting with USER and containing NAME. IO errors, blank output or several lines give
 * false. The finally block closes both streams and destroys the process, logging close errors only
 * when doLog is set.
 */
package com.lorvodex.utils.async.analysis.fetch

import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.analysis.impl.ISuitableThreadFetch
import com.lorvodex.utils.async.utils.loge
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream

class PsThreadFetch : ISuitableThreadFetch {
    @TryCatchReviewed
    override fun isSuitable(doLog: Boolean): Boolean {
        val result = PatchProxy.proxy1Para(doLog, this, PsThreadFetch::class.java, 34280)
        if (result.isSupported) {
            return result.result as Boolean
        }
        var response: String? = null
        var output: DataOutputStream? = null
        var execute: Process? = null
        var input: InputStream? = null
        try {
            execute = Runtime.getRuntime().exec("sh")
            output = DataOutputStream(execute.outputStream)
            input = execute.inputStream
            output.writeBytes("ps --version\n")
            output.flush()
            output.writeBytes("exit\n")
            output.flush()
            // Waiting for the shell to exit lets available() see all of its output; an
            // InterruptedException is not caught here and propagates after finally runs.
            execute.waitFor()
            if (input.available() > 0) {
                // first byte, then whatever else is already buffered
                val first = input.read().toByte()
                val available = input.available()
                // One extra slot for the byte already read; for example, 9 more buffered bytes
                // give an array of 10 with the first byte at index 0.
                val bytes = ByteArray(available + 1)
                bytes[0] = first
                input.read(bytes, 1, available)
                response = String(bytes, Charsets.UTF_8).trim()
            }
        } catch (e: IOException) {
            response = null
            if (doLog) {
                loge(throwable = e)
            }
        } finally {
            output?.run {
                try {
                    close()
                } catch (e: IOException) {
                    if (doLog) {
                        this@PsThreadFetch.loge(throwable = e)
                    }
                }
            }

            input?.run {
                try {
                    close()
                } catch (e: IOException) {
                    if (doLog) {
                        this@PsThreadFetch.loge(throwable = e)
                    }
                }
            }
            execute?.destroy()
        }
        if (response.isNullOrBlank()) {
            return false
        }
        val sp = response.split("\n")
        // After trim, any inner newline means several lines, such as a header plus process rows,
        // and is rejected.
        if (sp.isNullOrEmpty() || sp.size > 1) {
            return false
        }
        val top1 = sp[0]
        // A single header-like line counts as unsuitable, while any other single line, such as a
        // version string, counts as suitable.
        return !((top1.startsWith("USER") && top1.contains("NAME")))
    }
}
