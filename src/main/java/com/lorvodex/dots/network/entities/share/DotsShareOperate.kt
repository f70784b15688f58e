package com.lorvodex.dots.network.entities.share

import com.google.gson.annotations.SerializedName

/**
 * 分享操作项
 */
data class DotsShareOperate(

    @SerializedName("type")
    var type: String = "",

    @SerializedName("link")
    var link: String = "",

    @SerializedName("label_image_url")
    var labelImageUrl: String = "",

    @SerializedName("tag")
    var tag: String = "",

    @SerializedName("options")
    var options: List<String> = ArrayList(),

    @SerializedName("disable")
    var disable: Boolean = false,

    @SerializedName("disable_toast")
    var disableToast: String = ""
)
