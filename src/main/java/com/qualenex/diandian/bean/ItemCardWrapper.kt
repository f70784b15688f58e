/*
 * Wraps one product with its type code and a liked flag that can change.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Missing keys keep the defaults: a new ProductSingle, a null type and liked false.
 */
@Keep
data class ItemCardWrapper(
    @SerializedName("data")
    val data: ProductSingle = ProductSingle(),
    @SerializedName("type")
    val type: Int? = null,
    @SerializedName("liked")
    var liked: Boolean = false,
    )
