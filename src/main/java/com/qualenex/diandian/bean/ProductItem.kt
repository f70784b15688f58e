package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.model.ChatImageMessage

/**
 * 商品卡片里的商品信息：标题、描述、价格和商品图。
 */
@Keep
data class ProductItem(
    @SerializedName("title") val title: String = "",
    @SerializedName("content") val content: String? = null,
    @SerializedName("price") val price: String? = null,
    @SerializedName("image") val image: ChatImageMessage? = null,
)
