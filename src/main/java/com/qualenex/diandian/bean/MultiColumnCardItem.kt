/*
 * Describes one card with an optional type and product data, plus a liked flag that, being var,
 * can change in place without copying.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MultiColumnCardItem(
    @SerializedName("type")
    val type: Int? = null,
    @SerializedName("liked")
    var liked: Boolean = false,
    @SerializedName("data")
    val data: ProductSingle? = null,
) {
}
