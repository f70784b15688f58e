/*
 * Gson-mapped pair identifying one shared message by its message_id and version.
 */
package com.lorvodex.dots.network.entities.share

import com.google.gson.annotations.SerializedName

data class DotsShareMessageItem(
    @SerializedName("message_id")
    val messageId: String,
    @SerializedName("version")
    val version: Int,
)
