/*
 * Enumerates the three try-on statuses a record can have.
 */
package com.lorvodex.dots.component.outfit.data

enum class OutfitTryOnStatus {
    GENERATING,
    READY,
    FAILED,
    ;
}
