/*
 * Marks a replay boundary: true at a replay's start, false otherwise.
 */
package com.lorvodex.dots.entities.stream

data class DotsStreamAgentReplayBoundarySignal(
    val isReplayStart: Boolean
) : DotsStreamAgentData
