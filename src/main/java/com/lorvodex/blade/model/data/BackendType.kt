/*
 * Names the inference backends; Gson reads and writes each one by its lowercase string.
 */
package com.lorvodex.blade.model.data

import com.google.gson.annotations.SerializedName

enum class BackendType(val value: String) {
    @SerializedName("cpu")
    CPU("cpu"),

    @SerializedName("gpu")
    GPU("gpu"),

    @SerializedName("auto")
    AUTO("auto");

    companion object {

        @JvmStatic
        fun fromString(value: String?): BackendType {
            // The match is case-sensitive, so null or an unknown value such as "GPU" yields AUTO.
            return values().find { it.value == value } ?: AUTO
        }
    }
}
