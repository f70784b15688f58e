/*
 * Holds the style settings for a bubble as read from JSON by Gson, with each property's JSON key
 * given by its @SerializedName annotation. The type only carries values and has no logic, so how
 * alignment, width, corners, padding, elevation and colors are applied is decided by whatever
 * reads it. Because every constructor parameter has a default, Kotlin also emits a no-argument
 * constructor on the JVM, which Gson can use so that keys missing from the JSON keep the defaults
 * written here.
 */
package com.lorvodex.dots.bubble

import com.google.gson.annotations.SerializedName

/**
 * Non-null properties default to concrete values, such as a corner radius of 16 and zero margins,
 * padding and elevation. The per-corner, single-line and multi-line corner values and all colors,
 * including the dark ones, default to null, so a reader can tell a value left out of the JSON from
 * one that was set. As a data class it gets copy, so copy(elevationDp = 4f) gives a variant with
 * every other field unchanged.
 */
data class DotsBubbleStyle(
    @SerializedName("alignment")
    val alignment: String = "start",
    @SerializedName("max_width_percent")
    val maxWidthPercent: Float = 1f,
    @SerializedName("width_mode")
    val widthMode: DotsBubbleWidthMode = DotsBubbleWidthMode.FILL,
    @SerializedName("margin_start")
    val marginStartDp: Float = 0f,
    @SerializedName("margin_end")
    val marginEndDp: Float = 0f,
    @SerializedName("background_color")
    val backgroundColor: String? = null,
    @SerializedName("background_color_dark")
    val backgroundColorDark: String? = null,
    @SerializedName("corner_radius")
    val cornerRadiusDp: Float = 16f,
    @SerializedName("corner_top_start")
    val cornerTopStartDp: Float? = null,
    @SerializedName("corner_top_end")
    val cornerTopEndDp: Float? = null,
    @SerializedName("corner_bottom_start")
    val cornerBottomStartDp: Float? = null,
    @SerializedName("corner_bottom_end")
    val cornerBottomEndDp: Float? = null,
    @SerializedName("single_line_corner_radius")
    val singleLineCornerRadiusDp: Float? = null,
    @SerializedName("single_line_corner_top_start")
    val singleLineCornerTopStartDp: Float? = null,
    @SerializedName("single_line_corner_top_end")
    val singleLineCornerTopEndDp: Float? = null,
    @SerializedName("single_line_corner_bottom_start")
    val singleLineCornerBottomStartDp: Float? = null,
    @SerializedName("single_line_corner_bottom_end")
    val singleLineCornerBottomEndDp: Float? = null,
    @SerializedName("multi_line_corner_radius")
    val multiLineCornerRadiusDp: Float? = null,
    @SerializedName("multi_line_corner_top_start")
    val multiLineCornerTopStartDp: Float? = null,
    @SerializedName("multi_line_corner_top_end")
    val multiLineCornerTopEndDp: Float? = null,
    @SerializedName("multi_line_corner_bottom_start")
    val multiLineCornerBottomStartDp: Float? = null,
    @SerializedName("multi_line_corner_bottom_end")
    val multiLineCornerBottomEndDp: Float? = null,
    @SerializedName("padding_start")
    val paddingStartDp: Float = 0f,
    @SerializedName("padding_end")
    val paddingEndDp: Float = 0f,
    @SerializedName("padding_top")
    val paddingTopDp: Float = 0f,
    @SerializedName("padding_bottom")
    val paddingBottomDp: Float = 0f,
    @SerializedName("elevation")
    val elevationDp: Float = 0f,
    @SerializedName("shadow_color")
    val shadowColor: String? = null,
    @SerializedName("shadow_color_dark")
    val shadowColorDark: String? = null,
    @SerializedName("text_color")
    val textColor: String? = null
)
