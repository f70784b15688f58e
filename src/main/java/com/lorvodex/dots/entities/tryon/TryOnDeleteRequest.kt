/*
 * Request body for deleting try-on records, either all of them or the listed IDs.
 */
package com.lorvodex.dots.entities.tryon

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TryOnDeleteRequest(
    @SerializedName("deleteAll")
    val deleteAll: Boolean = false,
    @SerializedName("recordIds")
    val recordIds: List<String> = emptyList()
)
