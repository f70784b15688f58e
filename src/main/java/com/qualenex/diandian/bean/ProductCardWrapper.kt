/*
 * Wraps the list of product cards found under the product_cards JSON key.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ProductCardWrapper(
    @SerializedName("product_cards") val productCards: List<ProductCard> = emptyList(),
)
