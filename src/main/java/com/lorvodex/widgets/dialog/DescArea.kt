/*
 * Immutable description text plus its display type, with value equality and a matching hash.
 */
package com.lorvodex.widgets.dialog

class DescArea(val desc: CharSequence = "", val type: DescShowType = DescShowType.CENTER) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DescArea) return false

        // Depends on the CharSequence's own equals, so a String and a styled sequence with the
        // same text may compare unequal.
        if (desc != other.desc) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = desc.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "DescArea(desc=$desc, type=$type)"
    }
}
