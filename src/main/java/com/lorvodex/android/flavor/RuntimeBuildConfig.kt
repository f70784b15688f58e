/*
 * Holds a flavor name set at runtime; any non-empty name counts as enabled.
 */
package com.lorvodex.android.flavor

object RuntimeBuildConfig {
    @Volatile
    var flavorName: String = ""

    fun isFlavorEnabled(): Boolean = flavorName.isNotEmpty()
}
