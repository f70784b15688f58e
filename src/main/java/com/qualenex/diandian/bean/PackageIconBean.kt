/*
 * Holds four icon strings for a package: one unselected and one selected variant for each of the
 * normal and dark themes.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PackageIconBean(
    @SerializedName("normal")
    val normal: String = "",
    @SerializedName("dark")
    val dark: String = "",
    @SerializedName("normal_selected")
    val normalSelected: String = "",
    @SerializedName("dark_selected")
    val darkSelected: String = "",
)
