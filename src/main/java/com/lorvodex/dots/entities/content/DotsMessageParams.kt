/*
 * Gson-mapped message options, all nullable, so a key missing from the JSON stays null instead of
 * becoming false or an empty list.
 */
package com.lorvodex.dots.entities.content

import com.google.gson.annotations.SerializedName

data class DotsMessageParams(
    @SerializedName("support_engage_bar") val supportEngageBar: Boolean? = null,
    @SerializedName("engage_bar_functions") val engageBarFunctions: List<String>? = null,
    @SerializedName("favorited") val favorited: Boolean? = null,
    @SerializedName("collected") val collected: Boolean? = null,
    @SerializedName("long_press_menu_functions") val longPressMenuFunctions: List<String>? = null
) {

    // Prefers "favorited" and falls back to "collected" when it is absent.
    fun isCollected(): Boolean? {
        // Elvis falls back only on null, so favorited=false with collected=true returns false, not
        // true.
        return favorited ?: collected
    }
}
