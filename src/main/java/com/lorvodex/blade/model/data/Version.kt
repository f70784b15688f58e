/*
 * Holds a three-part version number and prints it as dotted text.
 */
package com.lorvodex.blade.model.data

/**
 * Version information (major.minor.patch)
 */
data class Version(
    val major: Int,
    val minor: Int,
    val patch: Int
) {
    /**
     * Example: Version(1, 2, 0) yields "1.2.0".
     */
    override fun toString(): String = "$major.$minor.$patch"
}
