/*
 * Holds the maximum chat input length, read from JSON, defaulting to 500.
 */
package com.qualenex.diandian.config

import com.google.gson.annotations.SerializedName

data class ChatInputConfig(
    @SerializedName("max_input_length")
    val maxInputLength: Int = 500
)
