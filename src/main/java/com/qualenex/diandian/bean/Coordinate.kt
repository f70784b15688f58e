/*
 * Latitude/longitude pair with an optional type tag; when built without arguments, the values
 * default to 0.0 and null.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Coordinate(
    @SerializedName("latitude")
    val latitude: Double = 0.0,
    @SerializedName("longitude")
    val longitude: Double = 0.0,
    @SerializedName("type")
    val type: String? = null
) : Parcelable
