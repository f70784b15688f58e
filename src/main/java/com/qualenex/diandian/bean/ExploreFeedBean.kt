/*
 * Same shape as the Aladdin bean: a nullable list of explore cards.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ExploreFeedBean(
    @SerializedName("cards")
    val cards: List<ExploreCard>? = null,
)
