package com.lorvodex.dots.entities.tryon

/**
 * Try-on record status codes.
 */
object TryOnRecordStatus {
    /**
     * Zero is also the entity's default status, so a missing status reads as generating.
     */
    const val GENERATING = 0
    const val SUCCESS = 1
    const val FAILED = 2
    const val DELETED = 3
}
