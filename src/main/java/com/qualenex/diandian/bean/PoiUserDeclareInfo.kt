package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * 用户宣言信息
 */
@Keep
@Parcelize
data class PoiUserDeclareInfo(
    @SerializedName("avatar") val avatar: String? = null,      //用户头像
    @SerializedName("declare_text") val declareText: String? = null,   //用户宣言文字
    @SerializedName("post_time") val postTime: Long = 0,              //发表时间
    @SerializedName("image_info") val imageInfo: PoiImageInfo? = null      //用户宣言图片
) : Parcelable
