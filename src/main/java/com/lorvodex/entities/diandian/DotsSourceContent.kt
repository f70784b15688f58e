package com.lorvodex.entities.diandian

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * 点点来源内容数据(id 与 source)
 */
@Parcelize
data class DotsSourceContent(
        @SerializedName("id")
        val id: String = "",
        @SerializedName("source")
        val source: String = ""
) : Parcelable
