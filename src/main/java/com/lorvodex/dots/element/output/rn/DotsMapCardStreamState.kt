/*
 * Immutable snapshot of a streamed map card's state.
 */
package com.lorvodex.dots.element.output.rn

import com.google.gson.JsonArray

data class DotsMapCardStreamState(
    val status: String,
    val mapId: String? = null,
    val revision: Int = 0,
    val title: String? = null,
    internal val groups: JsonArray? = null,
) {
    /**
     * Null without groups; otherwise the array serialized by Gson to JSON text.
     */
    fun getGroupsJson(): String? = groups?.toString()
}
