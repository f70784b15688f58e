/*
 * Gson-mapped sell guarantee service entry; every property has a default, so it can be built
 * without arguments, and only link may be null.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SellGuaranteesServiceInfo (
    @SerializedName("title")
    val title: String = "",
    @SerializedName("description")
    val description: String = "",
    @SerializedName("key")
    val key: Int = 0,
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("link")
    val link: String? = null
)
