package com.qualenex.common.tracker

/**
 * Gives the impression key of the item at a position (for example an adapter's item id), or null
 * when that position has no item to report; see trackItemImpressions.
 */
interface ImpressionKeyProvider<T> {
    fun provideImpressionKey(position: Int): T?
}
