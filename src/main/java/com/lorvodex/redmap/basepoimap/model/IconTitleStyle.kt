/*
 * Marker style with icon and title text and an optional anchor point, compared by all three; icon
 * and title default to empty strings rather than null.
 */
package com.lorvodex.redmap.basepoimap.model

/**
 * anchorPoint is a var that takes part in equals and hashCode, so a style's hash follows its
 * current anchor point.
 */
class IconTitleStyle(val icon: String? = "", val title: String? = "", var anchorPoint: AnchorPoint? = null) : IMarkerStyle {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IconTitleStyle) return false

        if (icon != other.icon) return false
        if (title != other.title) return false
        if (anchorPoint != other.anchorPoint) return false

        return true
    }

    override fun hashCode(): Int {
        var result = icon?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (anchorPoint?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "IconTitleStyle(icon=$icon, title=$title, anchorPoint=$anchorPoint)"
    }


}
