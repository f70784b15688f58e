/*
 * Gson maps a JSON object with name, version and operations keys onto this model.
 */
package com.lorvodex.prefetch.bspatch

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Config(
        @SerializedName("name") val name: String,
        @SerializedName("version") val version: String,
        @SerializedName("operations") val operations: List<Operation>)
