/*
 * Gson-mapped request fragment that points at an anchor by type and id, with optional extra ids.
 */
package com.lorvodex.dots.network.entities.recommend

import com.google.gson.annotations.SerializedName

/**
 * Extra defaults to null, and Gson by default omits null fields from the JSON it writes.
 */
data class DotsGuideWordsV2RequestAttachContent(
    @SerializedName("anchor_type")
    val anchorType: String,
    @SerializedName("anchor_id")
    val anchorId: String,
    @SerializedName("extra")
    val extra: DotsGuideWordsV2RequestAttachExtra? = null,
)
