/*
 * Callback that receives each cross-platform event as one string.
 */
package com.lorvodex.dots.api

interface DotsCrossPlatformEventListener {
    fun onCrossPlatformEvent(event: String)
}
