/*
 * Tracks a send as idle, preparing, dispatching or uncertain; every state except Idle carries its
 * request id.
 */
package com.lorvodex.dots.input.api

sealed class SubmissionState {
    object Idle : SubmissionState()
    data class Preparing(val requestId: String) : SubmissionState()
    data class Dispatching(val requestId: String) : SubmissionState()
    data class Uncertain(val requestId: String) : SubmissionState()
}
