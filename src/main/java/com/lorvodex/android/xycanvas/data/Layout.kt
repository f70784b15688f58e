/*
 * Holds one element's sizing, spacing and flex placement as an immutable value read from JSON.
 * Each property maps to a snake_case key through Moshi's Json annotation, so the Kotlin names
 * differ from the JSON keys.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates an adapter for this class, so a key missing from the JSON keeps its constructor
 * default. Width and height each get a fresh Auto(), the nullable dimensions and enums stay null
 * to mean unset, and flexGrow, flexShrink and aspectRatio become 0f. Because every parameter has a
 * default, Layout() with no arguments is valid, and data class equality compares all thirty
 * properties.
 */
@JsonClass(generateAdapter = true)
data class Layout(
        @Json(name = "layout_width") val layoutWidth: Dimension = Auto(),
        @Json(name = "layout_height") val layoutHeight: Dimension = Auto(),
        @Json(name = "max_width") val maxWidth: Dimension? = null,
        @Json(name = "max_height") val maxHeight: Dimension? = null,
        @Json(name = "min_width") val minWidth: Dimension? = null,
        @Json(name = "min_height") val minHeight: Dimension? = null,
        @Json(name = "margin_left") val marginLeft: Dimension? = null,
        @Json(name = "margin_right") val marginRight: Dimension? = null,
        @Json(name = "margin_top") val marginTop: Dimension? = null,
        @Json(name = "margin_bottom") val marginBottom: Dimension? = null,
        @Json(name = "padding_left") val paddingLeft: Dimension? = null,
        @Json(name = "padding_right") val paddingRight: Dimension? = null,
        @Json(name = "padding_top") val paddingTop: Dimension? = null,
        @Json(name = "padding_bottom") val paddingBottom: Dimension? = null,
        @Json(name = "flex_direction") val flexDirection: FlexDirection? = null,
        @Json(name = "flex_wrap") val flexWrap: FlexWrap? = null,
        @Json(name = "justify_content") val justifyContent: FlexJustifyContent? = null,
        @Json(name = "align_items") val alignItems: FlexAlignItems? = null,
        @Json(name = "align_content") val alignContent: FlexAlignContent? = null,
        @Json(name = "flex_grow") val flexGrow: Float = 0f,
        @Json(name = "flex_shrink") val flexShrink: Float = 0f,
        @Json(name = "flex_basis") val flexBasis: Dimension? = null,
        @Json(name = "align_self") val alignSelf: FlexAlignSelf? = null,
        @Json(name = "position_type") val positionType: FlexPositionType? = null,
        @Json(name = "position_left") val positionLeft: Dimension? = null,
        @Json(name = "position_right") val positionRight: Dimension? = null,
        @Json(name = "position_top") val positionTop: Dimension? = null,
        @Json(name = "position_bottom") val positionBottom: Dimension? = null,
        @Json(name = "aspect_ratio") val aspectRatio: Float = 0f
)
