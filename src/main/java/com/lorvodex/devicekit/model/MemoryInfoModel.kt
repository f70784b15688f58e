/*
 * Gson-mapped memory figures for the device, a RAM size and a Java heap size.
 */
package com.lorvodex.devicekit.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * <p>
 *     当前设备内存相关信息
 * </>
 */
@Keep
class MemoryInfoModel {

    /**
     * Both sizes are Longs that start at 0 when unset.
     */
    @SerializedName("ram_size")
    var ramSize = 0L

    @SerializedName("java_heap_size")
    var javaHeapSize = 0L

    override fun toString(): String {
        return "MemoryInfoModel(ramSize=$ramSize, javaHeapSize=$javaHeapSize)"
    }
}
