package com.qualenex.diandian.nordador.network.entities

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * 收藏列表请求参数
 * @param cursor 分页游标
 * @param size 每一页的数量
 */
@Keep
@Parcelize
data class RequestCollectListBean(
    @SerializedName("cursor")
    val cursor: String,

    @SerializedName("size")
    val size: Int = 20,

    @SerializedName("target_cursor")
    val targetCursor: String? = "",
) : Parcelable
