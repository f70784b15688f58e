/*
 * Maps the "enabled" and "disabled" strings to enum constants, through @SerializedName for Gson
 * and through fromString in code.
 */
package com.lorvodex.blade.model.data

import com.google.gson.annotations.SerializedName

/**
 * 模型状态枚举
 */
enum class ModelStatus(val value: String) {
    @SerializedName("enabled") ENABLED("enabled"),
    @SerializedName("disabled") DISABLED("disabled");

    companion object {
        @JvmStatic
        fun fromString(value: String?): ModelStatus {
            // The match is exact and case-sensitive, so null, "Enabled" or any unknown text falls
            // back to DISABLED.
            return values().firstOrNull { it.value == value } ?: DISABLED
        }
    }
}
