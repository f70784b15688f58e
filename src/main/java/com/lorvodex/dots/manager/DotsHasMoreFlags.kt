/*
 * Older and newer has-more flags, where null means not set.
 */
package com.lorvodex.dots.manager

data class DotsHasMoreFlags(
    val hasMoreOlder: Boolean? = null,
    val hasMoreNewer: Boolean? = null
)
