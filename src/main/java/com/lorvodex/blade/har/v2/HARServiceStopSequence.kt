package com.lorvodex.blade.har.v2

/**
 * Stop the HAR service
 */
suspend fun HARService.stopSequence() {
    // Hands off to stopInternal with no state checks of its own.
    stopInternal()
}
