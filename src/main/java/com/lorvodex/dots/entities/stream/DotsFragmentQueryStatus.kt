/*
 * Query status held by a message fragment: display text plus avatar strings, both empty by
 * default.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

data class DotsFragmentQueryStatus(
    @SerializedName("text")
    val text: String = "",

    @SerializedName("avatars")
    val avatars: List<String>  = emptyList(),
)
