package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One product card's data: its id and the products it shows (ItemCardWrapper, MultiColumnCardItem).
 */
@Keep
data class ProductSingle(
    @SerializedName("id") val id: String = "",
    @SerializedName("products") val products: List<ProductCard> = emptyList(),
)
