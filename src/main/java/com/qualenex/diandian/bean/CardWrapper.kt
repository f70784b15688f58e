/*
 * Pairs a card type string with a loosely typed info map whose contents vary by that type.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CardWrapper(
    /**
     * 类型
     */
    @SerializedName("type")
    val type : String ,
    /**
     * 不同类型的详细信息
     */
    @SerializedName("info")
    val info: Map<String, Any>
)
