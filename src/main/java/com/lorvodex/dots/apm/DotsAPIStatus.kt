package com.lorvodex.dots.apm

/**
 * Codes run from 1 to 4 and are fixed per constant, not taken from declaration order.
 */
enum class DotsAPIStatus(val value: Int) {
    SUCCESS(1),  // API success
    EMPTY(2),
    FAILURE(3),  // API failed
    TIMEOUT(4)   // API timeout
}
