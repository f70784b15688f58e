/*
 * Wraps the JSON cards list; since every parameter has a default, Gson gets a no-arg constructor
 * and a missing key stays empty.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MultiColumnCardContent(
    @SerializedName("cards")
    val cards: List<MultiColumnCardItem> = emptyList()
)
