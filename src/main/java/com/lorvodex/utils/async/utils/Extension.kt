/*
 * Small helpers for the async utilities: optional timing of a block, null-returning wrappers for
 * RandomAccessFile creation and use, an exclusive whole-file lock, and map dumps. All logging goes
 * through logi and loge, which post to LightKits.handler, so output appears later on its
 * background thread in posting order.
 */
package com.lorvodex.utils.async.utils

import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import org.jetbrains.annotations.Nls

/**
 * Returns body's value unchanged; with doLog it logs the elapsed time in milliseconds, e.g.
 * 2,500,000 ns gives 2.5f and "2.50 millis". If body throws, nothing is logged because also never
 * runs.
 */
internal inline fun <T> Any.cost(info: String, doLog: Boolean, body: () -> T): T =
        if (!doLog) {
            body()
        } else {
            val startTime = System.nanoTime()
            body().also {
                val costMs = (System.nanoTime() - startTime) / 1_000_000f
                logi("\t$info Cost: %.2f millis\n\n".format(costMs))
            }
        }

/**
 * Maps the constructor's path, mode and permission exceptions to null, logging them only when
 * doLog is true.
 */
@TryCatchReviewed
internal inline fun Any.createRandomAccessFile(name: String, mode: String, doLog: Boolean): RandomAccessFile? = try {
    RandomAccessFile(name, mode)
} catch (se: SecurityException) {
    if (doLog) loge(throwable = se)
    null
} catch (iae: IllegalArgumentException) {
    if (doLog) loge(throwable = iae)
    null
} catch (fne: FileNotFoundException) {
    if (doLog) loge(throwable = fne)
    null
}

/**
 * Always closes the receiver after body, even on success, so it cannot be reused. I/O failures
 * from body become null, and a failed close is only logged and leaves the result as is. Other
 * exceptions propagate after the close.
 */
@TryCatchReviewed
internal inline fun <T> RandomAccessFile.tryClose(doLog: Boolean, body: () -> T?): T? = try {
    body()
} catch (fne: FileNotFoundException) {
    if (doLog) loge(throwable = fne)
    null
} catch (ex: IOException) {
    if (doLog) loge(throwable = ex)
    null
} finally {
    try {
        close()
    } catch (ex: IOException) {
        if (doLog) loge(throwable = ex)
    }
}

/**
 * Runs body while holding an exclusive lock on this file; returns null if the lock could not be taken.
 */
@TryCatchReviewed
internal inline fun <T> File.lock(body: () -> T?): T? {
    var fOutputStream: FileOutputStream? = null
    var fChannel: FileChannel? = null
    var fileLock: FileLock? = null

    return try {
        // Opening the stream creates the file if absent and truncates its existing contents.
        fOutputStream = FileOutputStream(this)
        fChannel = fOutputStream.channel
        // Blocks until an exclusive lock on the whole file is granted, so body runs only while the
        // lock is held.
        fileLock = fChannel.lock()

        body() // Execute the action within the lock
    } catch (fnf: FileNotFoundException) {
        loge("Failed to create file output stream for lock", fnf)
        null
    } catch (io: IOException) {
        loge("Failed to acquire file lock", io)
        null
    } catch (i: InterruptedException) {
        loge("File lock interrupted", i)
        // Restore interrupted status
        Thread.currentThread().interrupt()
        null
    } finally {
        // Release lock if it was acquired
        fileLock?.let {
            // Release runs in reverse order of acquisition, each step in its own try so one
            // failure cannot skip the rest.
            try {
                it.release()
            } catch (io: IOException) {
                loge("Failed to release file lock", io)
            }
        }
        // Close channel if it was opened
        fChannel?.let {
            try {
                it.close()
            } catch  (io: IOException) {
                loge("Failed to close file channel", io)
            }
        }
        // Close stream if it was opened
        fOutputStream?.let {
            try {
                it.close()
            } catch (io: IOException) {
                loge("Failed to close file output stream", io)
            }
        }
    }
}

/**
 * Returns the receiver unchanged for chaining. With doLog it prints the tag, then one line per
 * entry padded by key length, e.g. a 5-character key gets three tabs and a 12-character key two,
 * then the time taken.
 */
internal inline fun Map<String, String>.log(tag: String, doLog: Boolean): Map<String, String> =
        if (!doLog) {
            if (doLog) logi("\t[$tag]:")

            if (doLog) {
                forEach { (k, v) ->
                    when {
                        k.length < 8 -> logi("\t${k}\t\t\t: $v")
                        k.length < 16 -> logi("\t${k}\t\t: $v")
                        else -> logi("\t${k}\t: $v")
                    }
                }
            }
            this
        } else {
            val startTime = System.nanoTime()

            if (doLog) logi("\t[$tag]:")

            if (doLog) {
                forEach { (k, v) ->
                    when {
                        k.length < 8 -> logi("\t${k}\t\t\t: $v")
                        k.length < 16 -> logi("\t${k}\t\t: $v")
                        else -> logi("\t${k}\t: $v")
                    }
                }
            }

            ((System.nanoTime() - startTime) / 1_000_000f)
                    .also { logi("\t$tag Cost: %.2f millis\n\n".format(it)) }
            this
        }

/**
 * Returns at once; the write runs on the background thread, tagged with the receiver's simple
 * class name by default.
 */
internal inline fun Any.logi(@Nls info: String, @Nls customTag: String = "AsyncLog-${this::class.java.simpleName}") {
    LightKits.handler.post {
        XHSLog.infoAppLog(customTag, info)
    }
}

/**
 * A throwable is logged with info, else its own message; without one, info is logged only if
 * non-blank, so a call with neither logs nothing.
 */
internal inline fun Any.loge(@Nls info: String? = null, throwable: Throwable? = null, customTag: String = "AsyncLog-${this::class.java.simpleName}", isReport: Boolean = false) {
    LightKits.handler.post {
        throwable?.run {
            XHSLog.errorAppLogWithThrowable(customTag, info ?: message ?: "", this)
        } ?: info?.takeIf { it.isNotBlank() }?.let {
            XHSLog.errorAppLog(customTag, it)
        }
    }
}
