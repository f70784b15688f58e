/*
 * Carries a text stream's ID with the container and slot it targets, mapped from snake_case JSON
 * keys.
 */
package com.lorvodex.fortuna.smart.model

import com.google.gson.annotations.SerializedName

data class CreateTextData(
    @SerializedName("stream_id")
    val streamId: String,
    @SerializedName("container_id")
    val containerId: String,
    @SerializedName("slot_id")
    val slotId: String
)
