package com.elvatix.diskcache.utils

import android.os.Environment
import android.os.StatFs

/**
 * Free space of the data partition (where the app's internal files live), in bytes.
 */
object StorageUtil {

    @JvmStatic
    fun getDiskAvailableSizeInBytes(): Long = StatFs(Environment.getDataDirectory().path).availableBytes

    @JvmStatic
    fun getAvailableStorage(): Long = getDiskAvailableSizeInBytes()
}
