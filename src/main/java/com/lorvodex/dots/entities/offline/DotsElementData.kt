/*
 * Gson model for one stream element: a type string plus seven optional bodies, each under its own
 * JSON key. The element type and the bodies are independent fields, and nothing here checks that
 * the body that is set matches elementType or that only one is set.
 */
package com.lorvodex.dots.entities.offline

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class DotsElementData(
        @SerializedName("element_type") val elementType: String = "",
        @SerializedName("dots", alternate = ["spark"]) val spark: DotsSparkElementData? = null,
        @SerializedName("canvas") val canvasItemList: DotsCanvasElementData? = null,
        @SerializedName("paragraph") val paragraph: DotsParagraphItemData? = null,
        @SerializedName("markdown") val markdown: DotsMarkdownElementData? = null,
        @SerializedName("image") val image: DotsImageElementData? = null,
        @SerializedName("rn") val rn: DotsRNElementData? = null,
        @SerializedName("native_card") val nativeCard: DotsNativeCardElementData? = null
) {
    /**
     * True when the element carries one of its bodies; an element with only a type has nothing
     * to render.
     */
    fun hasStreamBody(): Boolean =
        spark != null || canvasItemList != null || paragraph != null || markdown != null ||
            image != null || rn != null || nativeCard != null
}
