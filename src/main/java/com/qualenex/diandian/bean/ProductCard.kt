/*
 * Describes one product card read from JSON, pairing an optional chat image, generated image and
 * product item with its id, type, deeplink string and outfit flag.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.model.ChatImageMessage

@Keep
data class ProductCard(
    @SerializedName("id") val id: String = "",
    @SerializedName("type") val type: String? = null,
    @SerializedName("image") val image: ChatImageMessage? = null,
    @SerializedName("generated_image") val generatedImage: GeneratedImage? = null,
    @SerializedName("item") val item: ProductItem? = null,
    @SerializedName("deeplink") val deeplink: String = "",
    @SerializedName("outfit") val outfit: Boolean = false,
)
