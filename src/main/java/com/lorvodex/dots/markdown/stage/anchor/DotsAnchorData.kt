/*
 * Gson-mapped JSON payload that carries the identifier for anchor markup.
 */
package com.lorvodex.dots.markdown.stage.anchor

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class DotsAnchorData(
    @SerializedName("anchor_id")
    val anchorId: String,
)
