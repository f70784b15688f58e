/*
 * Immutable score result holding the overall device score and level, the CPU, general and memory
 * scores, and a version, each read from the snake_case key in its annotation.
 */
package com.lorvodex.devicekit.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 设备分结果
 */
@Keep
data class DeviceScoreResult(
    @SerializedName("device_score")
    val deviceScore: Double,
    @SerializedName("device_level")
    val deviceLevel: Int,
    @SerializedName("cpu_score")
    val cpuScore: Double,
    @SerializedName("general_score")
    val generalScore: Double,
    @SerializedName("memory_score")
    val memoryScore: Double,
    @SerializedName("version")
    val version: Int,
) {
    /**
     * This replaces the generated data-class toString with labelled fields, while equals and
     * hashCode still compare all six properties.
     */
    override fun toString(): String {
        return "deviceScore : $deviceScore, " +
                "deviceLevel : $deviceLevel," +
                "cpuScore : $cpuScore, " +
                "generalScore: $generalScore, " +
                "memoryScore: $memoryScore, " +
                "version: $version"
    }
}
