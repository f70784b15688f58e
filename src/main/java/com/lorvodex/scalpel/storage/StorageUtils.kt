/*
 * Reports the free bytes on the external storage directory through StatFs, and returns 0 instead
 * of failing.
 */
package com.lorvodex.scalpel.storage

import android.os.Environment
import android.os.StatFs
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog

object StorageUtils {

    @TryCatchReviewed
    fun getAvailableBytes(): Long = PatchProxy.proxy0Para(this, StorageUtils::class.java, 51638).run {
        if (isSupported) return@run result as Long

        // An unmounted volume returns 0 without touching StatFs.
        if (!isExternalStorageMounted()) return 0L
        var availableBytes = 0L
        try {
            StatFs(Environment.getExternalStorageDirectory().path).run {
                // Both factors are Long, so 4096-byte blocks times 250,000 free blocks give
                // 1,024,000,000 with no Int overflow.
                availableBytes = blockSizeLong * availableBlocksLong
            }
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("StorageUtils", "Failed to get available storage size", t)
        }
        return availableBytes
    }

    fun isExternalStorageMounted(): Boolean = PatchProxy.proxy0Para(this, StorageUtils::class.java, 51641).run {
        if (isSupported) return@run result as Boolean
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }
}
