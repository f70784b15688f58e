package com.lorvodex.xynetcore.growth.detail.tool

import android.os.Environment
import android.os.StatFs

/**
 * Free space, in bytes, of the data partition and of the external storage.
 */
internal object SlaStorageUtil {

    fun getInternalAvailableSize(): Long = StatFs(Environment.getDataDirectory().path).availableBytes

    fun getExternalAvailableSize(): Long = StatFs(Environment.getExternalStorageDirectory().path).availableBytes
}
