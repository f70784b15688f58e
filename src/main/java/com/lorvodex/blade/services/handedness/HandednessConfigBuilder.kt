package com.lorvodex.blade.services.handedness

/**
 * Mutable defaults: a 2000 ms inference timeout, a 300 ms debounce and 5 touch points.
 */
class HandednessConfigBuilder {
    var inferenceTimeoutMs: Long = 2000
    var sessionDebounceTimeMs: Long = 300
    var minTouchPoints: Int = 5
}
