/*
 * Gson-mapped basic device facts: manufacturer, model, OS and kernel strings plus a battery total.
 */
package com.lorvodex.devicekit.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * <p>
 *     设备的基本信息
 * </>
 */
@Keep
class GeneralDeviceModel {

    @SerializedName("device_manufacturer")
    var deviceManufacturer: String? = null

    @SerializedName("device_model")
    var deviceModel: String? = null

    /**
     * The string fields stay null until filled.
     */
    @SerializedName("device_os")
    var deviceOs: String? = null

    @SerializedName("kernel_version")
    var kernelVersion: String? = null

    /**
     * The battery total is a Double that starts at 0.0.
     */
    @SerializedName("battery_total")
    var batteryTotal = 0.0

    override fun toString(): String {
        return "GeneralDeviceModel(deviceManufacturer=$deviceManufacturer, deviceModel=$deviceModel, deviceOs=$deviceOs, " +
                "kernelVersion=$kernelVersion, batteryTotal=$batteryTotal)"
    }

}
