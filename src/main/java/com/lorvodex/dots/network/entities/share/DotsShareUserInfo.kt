/*
 * Gson-mapped sharer profile; absent fields default to empty strings.
 */
package com.lorvodex.dots.network.entities.share

import com.google.gson.annotations.SerializedName

data class DotsShareUserInfo(
    @SerializedName("nick_name") val nickname: String = "",
    @SerializedName("avatar") val avatar: String = "",
)
