/*
 * Read-only view of input bar state; given only a draft, it sits at revision 0, idle, open, with
 * submission disabled.
 */
package com.lorvodex.dots.input.api

public data class InputBarSnapshot(
    val draft: DraftSnapshot,
    val revision: Long = 0,
    val surface: InputSurface = InputSurface.Idle,
    val submission: SubmissionState = SubmissionState.Idle,
    val submissionEnabled: Boolean = false,
    val closed: Boolean = false,
    val capabilities: Set<String> = emptySet(),
)
