/*
 * Gson-mapped summary of the device CPU, holding a name, core count, 64-bit flag, frequency range
 * and an optional per-core list.
 */
package com.lorvodex.devicekit.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * <p>
 *     设备的cpu信息数据模型
 *     cpu个数
 *     cpu频率
 *     ...
 * </>
 */
@Keep
class CpuInfoModel {

    @SerializedName("cpu_name")
    var cpuName: String? = null

    /**
     * The core count defaults to 8 and support64 to true, so an unfilled model reports these
     * values rather than 0 or false.
     */
    @SerializedName("cpu_core_count")
    var cpuCoreCount = 8

    @SerializedName("support_64")
    var support64 = true

    @SerializedName("min_freq")
    var minFreq = 0

    @SerializedName("max_freq")
    var maxFreq = 0

    /**
     * This stays null until assigned; toString prints each entry through CpuCoreInfo.toString.
     */
    @SerializedName("cpu_cores")
    var cpuCores: List<CpuCoreInfo>? = null

    override fun toString(): String {
        return "CpuInfoModel(cpuName=$cpuName, cpuCoreCount=$cpuCoreCount, support64=$support64, minFreq=$minFreq, maxFreq=$maxFreq, cpuCores=$cpuCores)"
    }
}
