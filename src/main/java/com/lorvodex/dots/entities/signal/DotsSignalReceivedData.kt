/*
 * Single-field record holding a type string that defaults to empty.
 */
package com.lorvodex.dots.entities.signal

data class DotsSignalReceivedData(
    val type: String = "",
)
