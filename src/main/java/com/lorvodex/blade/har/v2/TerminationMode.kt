/*
 * Rule for when a session stops: a target sample count or a time window.
 */
package com.lorvodex.blade.har.v2

sealed class TerminationMode {
    data class CountBased(var targetSampleCount: Int) : TerminationMode()
    data class TimeBased(val timeWindowMs: Long = 8000L) : TerminationMode()
}
