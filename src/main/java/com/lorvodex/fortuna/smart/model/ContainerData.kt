/*
 * Gson-mapped container holding an id, a layout string and a list of SlotData.
 */
package com.lorvodex.fortuna.smart.model

import com.google.gson.annotations.SerializedName

data class ContainerData(
    @SerializedName("container_id") val containerId: String,
    val layout: String,
    val slots: List<SlotData>
)
