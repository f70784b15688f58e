/*
 * Pairs a slot ID, read from the slot_id JSON key, with its type string.
 */
package com.lorvodex.fortuna.smart.model

import com.google.gson.annotations.SerializedName

data class SlotData(
    @SerializedName("slot_id") val slotId: String,
    val type: String
)
