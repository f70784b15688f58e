/*
 * Each entry of Config.operations is read from JSON into target, action, oldMd5 and newMd5
 * strings.
 */
package com.lorvodex.prefetch.bspatch

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Operation(
        @SerializedName("target") val target: String,
        @SerializedName("action") val action: String,
        @SerializedName("oldMd5") val oldMd5: String,
        @SerializedName("newMd5") val newMd5: String)
