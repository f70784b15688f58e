/*
 * Defines four fixed cause constants, marked as belonging to HTML records.
 */
package com.lorvodex.prefetch.lru

//html record
enum class CauseOfHtmlDelete{
    OFFLINE,
    CLEAN,
    BLOCK,
    BACK_DOOR
}
