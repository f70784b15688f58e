/*
 * String constants naming data channels; naChannel is a property that returns NA_CHANNEL.
 */
package com.lorvodex.smarttracking.consts

object DataChannel {
    val naChannel: String
        get() = NA_CHANNEL
    const val NA_CHANNEL = "na"
    const val DSL_CHANNEL = "dsl"
}
