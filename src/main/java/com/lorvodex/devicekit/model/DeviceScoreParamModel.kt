/*
 * Gathers the CPU, memory, storage and general device models under one object, which Gson writes
 * as nested JSON under cpu_info, memory_info, storage_info and general_info, next to
 * classification_version.
 */
package com.lorvodex.devicekit.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * <p>
 *     获取获取设备分所需要的参数解即可
 * </>
 */
@Keep
class DeviceScoreParamModel {

    /**
     * The version defaults to 1 when it is not set.
     */
    @SerializedName("classification_version")
    var classificationVersion = 1

    /**
     * Each sub-model is null until set, and Gson by default leaves null fields out of the JSON.
     */
    @SerializedName("cpu_info")
    var cpuInfoModel: CpuInfoModel? = null

    @SerializedName("memory_info")
    var memoryInfoModel: MemoryInfoModel? = null

    @SerializedName("storage_info")
    var storageInfoModel: StorageInfoModel? = null

    @SerializedName("general_info")
    var generalDeviceModel: GeneralDeviceModel? = null

    override fun toString(): String {
        return "DeviceScoreParamModel(cpuInfoModel=$cpuInfoModel, generalDeviceModel=$generalDeviceModel," +
                " memoryInfoModel=$memoryInfoModel, storageInfoModel=$storageInfoModel, classificationVersion=$classificationVersion)"
    }
}
