/*
 * Gson-mapped JSON payload for quote markup: parameters, authority info with avatar URLs and site
 * name, source count, text length and entity identifiers. Every property has a Kotlin default, and
 * @Keep preserves the class for reflective parsing.
 */
package com.lorvodex.dots.markdown.stage.quote

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class DotsQuoteData(
    @SerializedName("params")
    val params: Map<String, String> = emptyMap(),

    @SerializedName("is_authority")
    private val authorityFlag: Boolean = false,

    @SerializedName("avatar_url")
    val avatarUrls: List<String> = emptyList(),

    @SerializedName("authority_site_name")
    val authoritySiteName: String = "",

    @SerializedName("source_count")
    val sourceCount: Int = 0,

    @SerializedName("text_length")
    val textLength: Int = 0,

    @SerializedName("entity_id")
    val entityId:String = "",

    @SerializedName("entity_type")
    val entityType: String = ""
) {
    /**
     * Read-only view of the private is_authority flag.
     */
    val isAuthority: Boolean
        get() = authorityFlag
}
