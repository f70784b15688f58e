/*
 * Holds a profile's avatar and nickname from JSON; either may be missing.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ProfileBean(
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("nickname") val nickname: String? = null
)
