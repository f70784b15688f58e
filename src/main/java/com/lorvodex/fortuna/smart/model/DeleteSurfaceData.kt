/*
 * Names the single surface to remove, read from the surface_id JSON key.
 */
package com.lorvodex.fortuna.smart.model

import com.google.gson.annotations.SerializedName

data class DeleteSurfaceData(
    @SerializedName("surface_id")
    val surfaceId: String
)
