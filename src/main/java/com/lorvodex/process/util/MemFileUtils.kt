/*
 * Moves large string payloads between processes through shared memory instead of carrying them
 * inside the bundle. The sender's transformBeforeIpc copies an oversized "data" string into a
 * MemoryFile. It stores that file's descriptor under "fd" and its byte count under "_SIZE_", sets
 * "_TYPE_" to 1 and clears "data". The receiver's transformAfterIpc sees that mark, reads the
 * bytes back and restores "data". Both methods edit and return the same bundle, and they log
 * exceptions from their try blocks instead of throwing them.
 */
package com.lorvodex.process.util

import android.os.Bundle
import android.os.MemoryFile
import android.os.ParcelFileDescriptor
import com.lorvodex.xhs.log.XHSLog
import java.io.FileDescriptor
import java.io.FileInputStream
import java.lang.reflect.InvocationTargetException
import kotlin.random.Random

/**
 * 注意这个类没有做sdk版本兼容性;
 */
object MemFileUtils {
    /**
     * Seeded with the current time and used only to add a random number to MemoryFile names.
     */
    private val random = Random(System.currentTimeMillis())

    @Throws(NoSuchMethodException::class, IllegalAccessException::class, InvocationTargetException::class)
    fun getFileDescriptor(memoryFile: MemoryFile?): FileDescriptor {
        if (memoryFile == null) {
            throw IllegalArgumentException("memoryFile is null")
        }
        return InvokeUtil.invokeMethod(memoryFile, "getFileDescriptor") as FileDescriptor
    }

    /**
     *  把memFile转成ParcelFileDescriptor类型;
     */
    private fun toParcelFileDescriptor(memoryFile: MemoryFile?): ParcelFileDescriptor? {
        if (memoryFile == null) {
            throw IllegalArgumentException("memoryFile is null")
        }
        try {
            // Wraps the MemoryFile's raw descriptor in a ParcelFileDescriptor through InvokeUtil;
            // any failure, including one from getFileDescriptor, is rethrown as a
            // RuntimeException.
            return InvokeUtil.newInstanceOrThrow(
                ParcelFileDescriptor::class.java,
                getFileDescriptor(memoryFile)
            ) as ParcelFileDescriptor
        } catch (t: Exception) {
            throw RuntimeException("InvokeUtil.newInstanceOrThrow failed", t)
        }
    }

    /**
     * 在跨进程通信接收方对 bundle 的处理; "_TYPE_" 这一项由发送方 transformBeforeIpc 打上;
     * 这里只用来处理通过 MemoryFile 共享的大数据;
     */
    fun transformAfterIpc(bundle: Bundle?): Bundle? {
        // getInt gives 0 for a missing key, so bundles that the sender never moved into shared
        // memory come back untouched.
        if (bundle != null && bundle.getInt("_TYPE_") == 1) {
            val size = bundle.getInt("_SIZE_")
            val parcelFileDescriptor = bundle.getParcelable<ParcelFileDescriptor?>("fd")
            if (parcelFileDescriptor != null) {
                // _SIZE_ counts encoded bytes, not characters: 11,000 characters that each take 3
                // bytes in UTF-8 give a 33,000-byte buffer, decoded below with the same default
                // UTF-8.
                val buf = ByteArray(size)
                val fd = parcelFileDescriptor.fileDescriptor
                try {
                    FileInputStream(fd).use {
                        it.read(buf)
                        it.close()
                        bundle.putString("data", String(buf))
                        XHSLog.debugAppLog(
                            "MemFileUtils",
                            "action: ${bundle.getString("_ACTION_")}, transform after, size = $size"
                        )
                    }
                } catch (e: Exception) {
                    XHSLog.errorAppLogWithThrowable("MemFileUtils", "transformAfterIPC", e)
                } finally {
                    // Closed whether or not the read succeeded; runCatching drops any error from
                    // close.
                    runCatching { parcelFileDescriptor.close() }
                }
            }
        }
        return bundle
    }

    /**
     * 在跨进程通信发送方发送数据前对 bundle 的执行; 这里当data过大时，通过MemoryFile的形式共享大数据;
     */
    fun transformBeforeIpc(bundle: Bundle?): Bundle? {
        if (bundle != null) {
            val data = bundle.getString("data")
            if (data != null) {
                // The limit is 10 * 1024 = 10,240 characters, so a string of exactly that length
                // still travels inline.
                if (data.length > 10 * 1024) {
                    try {
                        val action = bundle.getString("_ACTION_") ?: "none"
                        val name = "$action-${System.currentTimeMillis()}-${random.nextInt()}"
                        val buf = data.toByteArray()
                        var memoryFile = MemoryFile(name, buf.size)
                        // If the write or the descriptor wrapping fails after this, "_TYPE_" is
                        // never set and "data" stays, so the receiver ignores the leftover
                        // "_SIZE_".
                        bundle.putInt("_SIZE_", buf.size)
                        memoryFile.outputStream.write(buf)
                        bundle.putParcelable("fd", toParcelFileDescriptor(memoryFile))
                        bundle.putInt("_TYPE_", 1)
                        bundle.putString("data", null)
                        XHSLog.debugAppLog("MemFileUtils", "action: $action, transform before, size = ${buf.size}")
                    } catch (e: Exception) {
                        XHSLog.errorAppLogWithThrowable("MemFileUtils", "transformBeforeIPC", e)
                    }
                }
            }
        }
        return bundle
    }
}
