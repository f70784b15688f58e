/*
 * Gson-mapped extra info for an underline item, holding its entity id.
 */
package com.lorvodex.dots.markdown.stage.underline

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class DotsUnderlineExtInfo(
    @SerializedName("entity_id")
    val entityId: String = ""
)
