package com.lorvodex.dots.entities.offline

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The "canvas" element: its list of canvas components; absent keys leave the list null.
 */
@Keep
data class DotsCanvasElementData(
    @SerializedName("component_list")
    val canvasList: List<DotsCanvasItemData>? = null
)
