/*
 * Gson-mapped description of one CPU core: its process string, max and min frequency and part
 * identifier, each under the snake_case key named in its annotation.
 */
package com.lorvodex.devicekit.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * <p>
 *     这里会对cpu大小核进行统计,每个cpu核分别获取如下的信息
 * </>
 */
@Keep
class CpuCoreInfo {

    @SerializedName("core_process")
    var coreProcess: String? = null

    @SerializedName("core_max_freq")
    var maxFreq = 0

    @SerializedName("core_min_freq")
    var minFreq = 0

    //core_part : 0xd0b
    @SerializedName("core_part")
    var corePart: String? = null

    override fun toString(): String {
        return "CpuCoreInfo(coreProcess=$coreProcess, maxFreq=$maxFreq, minFreq=$minFreq, corePart=$corePart)"
    }

}
