/*
 * Carries display metrics as Gson-serialized floats for width, height, scale and font scale, plus
 * an integer densityDpi, all required.
 */
package com.lorvodex.xhsreactnative.utils.ssr

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Pixels(
    @SerializedName("width")
    val width: Float,
    @SerializedName("height")
    val height: Float,
    @SerializedName("scale")
    val scale: Float,
    @SerializedName("fontScale")
    val fontScale: Float,
    @SerializedName("densityDpi")
    val densityDpi: Int
)
