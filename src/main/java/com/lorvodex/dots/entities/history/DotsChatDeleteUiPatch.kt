/*
 * Gson model holding the ids of items a delete removes.
 */
package com.lorvodex.dots.entities.history

import com.google.gson.annotations.SerializedName

data class DotsChatDeleteUiPatch(
    @SerializedName("remove_item_ids") val removeItemIds: List<String> = emptyList()
)
