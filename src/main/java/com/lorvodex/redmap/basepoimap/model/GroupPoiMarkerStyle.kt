/*
 * Marker style made of optional icon, title and description text, compared by all three, keeping
 * the interface's default alpha of 1 and null collision rectangle.
 */
package com.lorvodex.redmap.basepoimap.model

class GroupPoiMarkerStyle(val icon: String? = null, val title: String? = null, val desc: String? = null) : IMarkerStyle {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupPoiMarkerStyle) return false

        if (icon != other.icon) return false
        if (title != other.title) return false
        if (desc != other.desc) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0, so a style with all three fields null hashes to 0.
        var result = icon?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GroupPoiMarkerStyle(icon=$icon, title=$title, desc=$desc)"
    }
}
