/*
 * Holds long-press selection settings read from JSON, with a default for each absent key.
 */
package com.lorvodex.dots.entities.selection

import com.google.gson.annotations.SerializedName

/**
 * The default timeouts rise in order: 300, 500, 800.
 */
data class DotsLongPressSelectionConfig(
    @SerializedName("pre_long_press_timeout")
    val preLongPressTimeout: Long = 300L,
    @SerializedName("long_press_interface_timeout")
    val longPressInterfaceTimeout: Long = 500L,
    @SerializedName("long_press_timeout")
    val longPressTimeout: Long = 800L,
    @SerializedName("selected_char_extend_count")
    val selectedCharExtendCount: Int = 8
)
