package com.lorvodex.abtest.entities

/**
 * Pairs a range with a bucket value.
 */
infix fun IntRange.with(value: Int): Bucket {
    // Allows 0..49 with 1, producing Bucket(0..49, 1).
    return Bucket(this, value)
}
