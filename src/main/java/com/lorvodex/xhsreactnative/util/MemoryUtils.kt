/*
 * Reports the system's available memory in whole mebibytes from ActivityManager.MemoryInfo, unless
 * PatchProxy supplies the result first. Any exception is printed and turned into 0.
 */
package com.lorvodex.xhsreactnative.util

import android.app.ActivityManager
import android.content.Context
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

internal object MemoryUtils {

    fun availableMemoryMb(context: Context): Long {
        val result: PatchProxyResult = PatchProxy.proxy1Para(context, this, MemoryUtils::class.java, 70231)
        // When the proxy result is supported, its value is cast to Long and returned in place of
        // the query below.
        if (result.isSupported) {
            return result.result as Long
        }
        return try {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            // availMem is in bytes. Integer division truncates, so 1,610,612,736 bytes gives 1536,
            // and anything under 1 MiB gives 0.
            memoryInfo.availMem / 1024L / 1024L
        } catch (e: Exception) {
            e.printStackTrace()
            // A result of 0 can also mean that the lookup failed.
            0L
        }
    }
}
