/*
 * Gson model of per-user flags; enableWelcome stays null when the response omits it.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class UserProperty(
    @SerializedName("is_active_user") val isActiveUser: Boolean,
    @SerializedName("enable_welcome") val enableWelcome: Boolean? = null
)
