/*
 * Gson model of a share configuration: type and mode strings, the share materials, and extra info
 * kept as a raw, unparsed JsonObject.
 */
package com.lorvodex.entities.share.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class ShareContentConfigData(
    @SerializedName("shareType")
    val shareType: String? = "",
    @SerializedName("shareMode")
    val shareMode: String? = "",
    @SerializedName("shareMaterials")
    val shareMaterials: ShareContentMaterials?,
    @SerializedName("extraInfo")
    val extraInfo: JsonObject? = null
)
