/*
 * Gson-mapped extra info for a recommend grammar, holding only an entity id that defaults to
 * empty.
 */
package com.lorvodex.dots.markdown.stage.recommend

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class DotsRecommendExtInfo(
    @SerializedName("entity_id") val entityId: String = ""
)
