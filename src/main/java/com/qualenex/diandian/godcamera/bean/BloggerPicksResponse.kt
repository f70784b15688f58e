/*
 * Wraps a parsed response holding an optional ChooseSug and the entries read from the templates
 * key.
 */
package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

/**
 * When templates is absent, bloggerPicks stays an empty list rather than null.
 */
data class BloggerPicksResponse(
    @SerializedName("choose_sug")
    val chooseSug: ChooseSug? = null,
    @SerializedName("templates")
    val bloggerPicks: List<BloggerPick> = emptyList()
)
