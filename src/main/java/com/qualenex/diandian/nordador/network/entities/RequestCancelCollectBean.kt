package com.qualenex.diandian.nordador.network.entities

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * 取消收藏请求参数
 */
@Keep
@Parcelize
data class RequestCancelCollectBean(
    /**
     * 收藏id
     */
    @SerializedName("collect_id")
    val collectId: String,

    @SerializedName("session_id")
    val sessionId: String? = null
) : Parcelable
