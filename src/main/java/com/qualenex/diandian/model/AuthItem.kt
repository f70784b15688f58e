/*
 * Gson model pairing a permission name with an integer state that defaults to 0.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AuthItem(
    @SerializedName("permission")
    val permission: String? = null,
    @SerializedName("state")
    val state: Int = 0
)
