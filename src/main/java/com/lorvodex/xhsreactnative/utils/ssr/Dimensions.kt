/*
 * Gson-mapped holder of window and screen sizes in physical pixels, each read from the JSON field
 * of the same name.
 */
package com.lorvodex.xhsreactnative.utils.ssr

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class Dimensions(
        @SerializedName("windowPhysicalPixels")
        val windowPhysicalPixels: Pixels,
        @SerializedName("screenPhysicalPixels")
        val screenPhysicalPixels: Pixels
)
