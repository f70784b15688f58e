package com.lorvodex.skynet.annotations

/**
 * Request priorities; a higher [num] runs first.
 */
enum class Priority(val num: Int) {
    LOW(0),
    MIDDLE(5),
    HIGH(10),
}
