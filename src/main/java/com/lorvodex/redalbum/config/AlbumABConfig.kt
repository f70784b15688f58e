/*
 * Feature switches for the album code; optimizeThread defaults to on.
 */
package com.lorvodex.redalbum.config

data class AlbumABConfig(
    val optimizeThread: Boolean = true
)
