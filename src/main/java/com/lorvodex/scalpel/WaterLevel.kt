/*
 * Severity scale; callers compare levels by declaration order, so reordering changes scheduler
 * decisions.
 */
package com.lorvodex.scalpel

enum class WaterLevel {
    WATER_LEVEL_UNKNOWN,
    WATER_LEVEL_IDLE,
    WATER_LEVEL_NORMAL,
    WATER_LEVEL_WARNING,
    WATER_LEVEL_CRITICAL,
    WATER_LEVEL_COMPLETE
}
