/*
 * Gson model for a response holding explore cards, null when "cards" is absent.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ExploreAladdinBean(
    @SerializedName("cards")
    val cards: List<ExploreCard>? = null
) {

}
