/*
 * Extra marker data mapped by Gson: an optional link plus a component subtype and a property type,
 * read from snake_case JSON keys.
 */
package com.lorvodex.redmap.basepoimap.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from stripping or renaming the fields that reflective Gson mapping needs.
 */
@Keep
data class MarkerExtraInfo(val link: String? = null,
                           @SerializedName(value = "component_subtype")
                           val componentSubtype: String? = "",
                           @SerializedName(value = "component_property_type")
                           val componentPropertyType: String? = "")
