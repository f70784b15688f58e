/*
 * Describes a native card by type string, optional schema version and an unparsed JSON payload for
 * later decoding.
 */
package com.lorvodex.dots.entities.offline

import androidx.annotation.Keep
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * Card element data
 */
@Keep
class DotsNativeCardElementData(
    @SerializedName("card_type")
    val cardType: String = "",
    @SerializedName("schema_version")
    val schemaVersion: Int? = null,
    @SerializedName("data")
    val data: JsonObject? = null,
) {
    /**
     * An absent schema_version is treated as version 1.
     */
    fun resolvedSchemaVersion(): Int {
        return schemaVersion ?: 1
    }
}
