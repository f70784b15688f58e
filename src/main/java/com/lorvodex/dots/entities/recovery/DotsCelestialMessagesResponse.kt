/*
 * Wraps the recovered message list; an absent messages key leaves it empty.
 */
package com.lorvodex.dots.entities.recovery

import com.google.gson.annotations.SerializedName

data class DotsCelestialMessagesResponse(
    @SerializedName("messages")
    val messages: List<DotsCelestialMessage> = emptyList()
)
