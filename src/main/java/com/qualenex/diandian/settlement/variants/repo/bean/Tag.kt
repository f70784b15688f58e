/*
 * Gson-mapped tag with a name, colour, icon, avatar images and layout numbers; every field is
 * nullable and defaults to null.
 */
package com.qualenex.diandian.settlement.variants.repo.bean

import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.settlement.variants.entities.SizedImage

data class Tag(
    @SerializedName("name") val name: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("icon") val icon: SizedImage? = null,
    @SerializedName("avatar") val avatar: List<SizedImage>? = null,
    @SerializedName("margin_start", alternate = ["marginStart"]) val marginStart: Int? = null,
    @SerializedName("margin_end", alternate = ["marginEnd"]) val marginEnd: Int? = null,
    @SerializedName("space_between", alternate = ["spaceBetween"]) val spaceBetween: Int? = null,
    @SerializedName("text_size", alternate = ["textSize"]) val textSize: Int? = null,
    @SerializedName("type") val type: String? = null,
)
