package com.lorvodex.rn.tracker.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FPSApmModel(
    @SerializedName("nativeFps") var nativeFps: Int? = 0, //平均 fps
    @SerializedName("deviceBrushLevel") var deviceBrushLevel: Int? = 0, //设备刷新等级
    @SerializedName("extraInfo") var extraInfo: String? = "",
    @SerializedName("pointGroup") var pointGroup: String? = "nativeFps" //数据分组

) : ApmMeasurement {

    /**
     * A function, not a field, so Gson does not write it into the JSON.
     */
    override fun getMeasurementName(): String =
        "interactiveTiming"
}
