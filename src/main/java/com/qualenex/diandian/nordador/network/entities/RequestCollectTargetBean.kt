package com.qualenex.diandian.nordador.network.entities

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

//request 收藏反相
@Keep
@Parcelize
data class RequestCollectTargetBean(
    @SerializedName("type") val type: Int,
    @SerializedName("target_id") val targetId: String,
    @SerializedName("collected") val collected: Boolean
) : Parcelable
