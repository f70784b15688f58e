/*
 * Minimum SDK and app versions, kept as strings from snake_case JSON keys.
 */
package com.lorvodex.blade.model.data

import com.google.gson.annotations.SerializedName

data class CompatibilityInfo(
    @SerializedName("min_sdk_version")
    val minSdkVersion: String,

    @SerializedName("min_app_version")
    val minAppVersion: String
)
