package com.qualenex.diandian.nordador.network.entities

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

//request 收藏
@Keep
@Parcelize
data class RequestCreateCollectBean(
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("msg_ids") val msgIdList: List<String>,//记录
    @SerializedName("content") val content: String?
) : Parcelable {

}
