/*
 * Runs the same "ps --version" shell probe as PsThreadFetch but reaches the opposite verdict. It
 * is suitable only when the single trimmed output line starts with USER and contains NAME, meaning
 * ps printed a column header instead of a version. A setup failure, an interrupted wait, a read
 * error, or blank or multi-line output gives false. After setup, every path closes stdin, stdout
 * and stderr and destroys the process. A setup failure closes what it can of stdin and stderr.
 */
package com.lorvodex.utils.async.analysis.fetch

import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.analysis.impl.ISuitableThreadFetch
import com.lorvodex.utils.async.utils.loge
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream

class TPsThreadFetch : ISuitableThreadFetch {
    @TryCatchReviewed
    override fun isSuitable(doLog: Boolean): Boolean {
        val result = PatchProxy.proxy1Para(doLog, this, TPsThreadFetch::class.java, 34434)
        if (result.isSupported) {
            return result.result as Boolean
        }
        var response: String? = null
        // These are assigned inside the first try; because its catch always returns, the compiler
        // knows they are set in the code that follows.
        val output: DataOutputStream
        val execute: Process
        val input: InputStream?
        var started: Process? = null
        var stream: DataOutputStream? = null
        try {
            execute = Runtime.getRuntime().exec("sh")
            started = execute
            output = DataOutputStream(execute.outputStream)
            stream = output
            input = execute.inputStream
            output.writeBytes("ps --version\n")
            output.flush()
            output.writeBytes("exit\n")
            output.flush()
        } catch (e: IOException) {
            if (doLog) {
                loge(throwable = e)
            }
            try {
                stream?.close()
            } catch (ignored: IOException) {
            }
            try {
                started?.errorStream?.close()
            } catch (ignored: IOException) {
            }
            started?.destroy()
            return false
        }
        try {
            execute.waitFor()
        } catch (e: InterruptedException) {
            if (doLog) {
                loge(throwable = e)
            }
            // Restores the interrupt flag that was cleared when InterruptedException was thrown,
            // so callers further up can still see it.
            Thread.currentThread().interrupt()
            execute.destroy()
            return false
        }
        try {
            if (input != null && input.available() > 0) {
                // first byte, then whatever else is already buffered
                val first = input.read().toByte()
                val available = input.available()
                // One extra slot for the byte already read; 9 more buffered bytes give a 10-byte
                // array.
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
            try {
                output.close()
            } catch (e: IOException) {
                if (doLog) {
                    loge(throwable = e)
                }
            }
            if (input != null) {
                try {
                    input.close()
                } catch (e: IOException) {
                    if (doLog) {
                        loge(throwable = e)
                    }
                }
            }
            try {
                // The error stream is never read, only closed, before the process is destroyed.
                execute.errorStream.close()
            } catch (e: IOException) {
                if (doLog) {
                    loge(throwable = e)
                }
            }
            execute.destroy()
        }
        if (response.isNullOrBlank()) {
            return false
        }
        val sp = response.split("\n")
        // A header followed by any process row trims to two or more lines and is rejected, so only
        // header-only output passes.
        if (sp.isEmpty() || sp.size > 1) {
            return false
        }
        val top1 = sp[0]
        return ((top1.startsWith("USER") && top1.contains("NAME")))
    }

}
