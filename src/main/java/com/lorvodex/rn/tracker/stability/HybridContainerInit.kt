/*
 * Holds one hybrid container startup record for the APM tracker. It carries a container subtype
 * and the router start time, then the start, end and duration of bundle loading, container
 * creation and engine loading, and finally an error message and error type, each serialized by
 * Gson under its annotated key.
 */
package com.lorvodex.rn.tracker.stability

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.rn.tracker.model.ApmMeasurement

/**
 * Keep stops code shrinking from removing or renaming this class, while each SerializedName fixes
 * the JSON key whatever the property is called. All properties are nullable with empty or zero
 * defaults, so a record built with no arguments serializes zeros and empty strings.
 */
@Keep
data class HybridContainerInit(
        // subType
        @SerializedName("containerSubType")
        var containerSubType: String? = "",
        // routerStart
        @SerializedName("routerStart")
        var routerStart: Long? = 0,
        @SerializedName("bundleLoadDuration")
        var bundleLoadDuration: Long? = 0,
        // bundle js 加载完成
        @SerializedName("bundleLoadEndTime")
        var bundleLoadEndTime: Long? = 0,
        // bundle js 开始加载
        @SerializedName("bundleLoadStartTime")
        var bundleLoadStartTime: Long? = 0,

        // 容器创建
        @SerializedName("containerCreateDuration")
        var containerCreateDuration: Long? = 0,
        // 容器创建完成
        @SerializedName("containerCreateEndTime")
        var containerCreateEndTime: Long? = 0,
        // 容器开始创建
        @SerializedName("containerCreateStartTime")
        var containerCreateStartTime: Long? = 0,

        @SerializedName("engineLoadDuration")
        var engineLoadDuration: Long? = 0,
        // 引擎加载完成
        @SerializedName("engineLoadEndTime")
        var engineLoadEndTime: Long? = 0,
        // 引擎开始加载
        @SerializedName("engineLoadStartTime")
        var engineLoadStartTime: Long? = 0,

        @SerializedName("errorMsg")
        var errorMsg: String? = "",
        @SerializedName("errorType")
        var errorType: Int? = 0
) : ApmMeasurement {
        /**
         * HybridContainerInitTrack passes this constant to FeApmTracker.create, so every record
         * built here is sent under one measurement name.
         */
        override fun getMeasurementName(): String =
                "hybridContainerInit"
}
