/*
 * Wraps a MarkerInfo with a link and component type strings, and reads its id and standard info
 * style fields as non-null values. Size, bitmap, card style and xymarker are body properties, so
 * they are kept out of equality, hashCode and copy.
 */
package com.lorvodex.redmap.basepoimap.model

import android.graphics.Bitmap
import androidx.annotation.Keep
import com.lorvodex.xymap.core.model.XYMarker

@Keep
data class EntranceMarkerInfo(
        val markerInfo: MarkerInfo,
        var link: String? = null,
        var componentSubtype: String? = "",
        var componentPropertyType: String? = ""
) {
    var markerWidth: Int = 0
    var markerHeight: Int = 0
    var markerIcon: Bitmap? = null

    var styleForMapCard: STYLE = STYLE.MINI

    var xymarker: XYMarker? = null

    val id: String
        get() = markerInfo.id

    val title: String
        get() = markerInfo.mapMarkerStyle?.standardInfoStyle?.title ?: ""

    val icon: String
        get() = markerInfo.mapMarkerStyle?.standardInfoStyle?.icon ?: ""

    val iconStyle: Int
        get() = markerInfo.mapMarkerStyle?.standardInfoStyle?.iconStyle ?: 0

    val subTitle: String
        get() = markerInfo.mapMarkerStyle?.standardInfoStyle?.desc ?: ""

    sealed class STYLE {
        object MINI : STYLE()
        /**
         * NORMAL compares by its marker style, so two separately built instances with equal styles
         * are equal.
         */
        class NORMAL(val makerStyle: PoiMarker.MarkerStyle) : STYLE() {
            override fun equals(other: Any?): Boolean {
                if (other !is NORMAL) {
                    return false
                }
                return makerStyle == other.makerStyle
            }

            override fun hashCode(): Int {
                return makerStyle.hashCode()
            }
        }
    }

    /**
     * Matches on the four constructor values only; the generated hashCode uses the same four.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EntranceMarkerInfo) return false

        if (markerInfo != other.markerInfo) return false
        if (link != other.link) return false
        if (componentSubtype != other.componentSubtype) return false
        if (componentPropertyType != other.componentPropertyType) return false

        return true
    }
}
