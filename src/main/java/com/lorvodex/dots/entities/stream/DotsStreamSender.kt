/*
 * Carries a sender's id, name and avatar as strings, empty unless set.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

data class DotsStreamSender(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("avatar") val avatar: String = ""
)
