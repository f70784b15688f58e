/*
 * Display label and answer scene for an agent frame; both are empty when absent.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

data class DotsStreamAgentExtension(
    @SerializedName("display_label")
    val displayLabel: String = "",
    @SerializedName("answer_scene")
    val answerScene: String = ""
)
