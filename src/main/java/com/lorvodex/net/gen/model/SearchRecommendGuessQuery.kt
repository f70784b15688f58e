/*
 * Holds one guessed search query: a required name and link, and a search word that defaults to
 * null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchRecommendGuessQuery(
    @Json(name = "name")
    val name: String,

    @Json(name = "link")
    val link: String,

    @Json(name = "search_word")
    val searchWord: String? = null
)
