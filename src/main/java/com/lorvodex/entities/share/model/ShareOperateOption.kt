/*
 * Parcelable share option read by Gson, where JSON keys icon and iconDark fill image and
 * imageDark, and extra or extra_data fills extra.
 */
package com.lorvodex.entities.share.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
@Parcelize
data class ShareOperateOption(
    val type: String = "", val title: String = "",
    @SerializedName(value = "icon")
    val image: String = "",

    @SerializedName(value = "iconDark")
    val imageDark: String = "",

    val link: String = "",
    @SerializedName(value = "extra", alternate = ["extra_data"])
    val extra: Map<String, String> = mapOf()
) : Parcelable
