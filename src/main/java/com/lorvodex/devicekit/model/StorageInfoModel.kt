/*
 * Gson-mapped record of one storage size value under storage_size.
 */
package com.lorvodex.devicekit.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * <p>
 *     当前设备的存储信息
 * </>
 */
@Keep
class StorageInfoModel {

    /**
     * The size is a Long that stays 0 until set.
     */
    @SerializedName("storage_size")
    var storageSize: Long = 0

    override fun toString(): String {
        return "StorageInfoModel(storageSize=$storageSize)"
    }
}
