/*
 * Holds the pair count and pair ids that DotsLongImageAPMTracker copies into every monitor event.
 */
package com.lorvodex.dots.apm

data class DotsLongImageAPMParams(val pairCount: Int, val pairIds: String)
