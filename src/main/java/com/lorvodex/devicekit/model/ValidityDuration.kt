/*
 * Gson-mapped pair that links a version number to an integer duration.
 */
package com.lorvodex.devicekit.model

import com.google.gson.annotations.SerializedName

data class ValidityDuration(
        @SerializedName("version")
        val version: Int,
        @SerializedName("duration")
        val duration: Int
)
