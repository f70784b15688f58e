/*
 * Holds the payload for creating a surface, with Gson's SerializedName mapping snake_case JSON
 * keys onto the fields; surfaceId is the only non-null field without a default.
 */
package com.lorvodex.fortuna.smart.model

import com.google.gson.annotations.SerializedName

data class CreateSurfaceData(
    @SerializedName("container_id")
    val containerId: String = "",
    @SerializedName("slot_id")
    val slotId: String = "",
    @SerializedName("surface_id")
    val surfaceId: String,
    @SerializedName("surface_type")
    val surfaceType: String?,
    val status: String?,
    @SerializedName("card_id")
    val cardId: String? = null,
    @SerializedName("card_version")
    val cardVersion: String? = null,
    val components: List<SurfaceComponent>?,
    @SerializedName("data_model")
    val dataModel: Map<String, Any>?,
    @SerializedName("bundle_info")
    val bundleInfo: BundleInfo?,
)
