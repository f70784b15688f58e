/*
 * Outcome of a session: Success carries the activity result and inference count, and Failed
 * carries the duration, an error code and a message.
 */
package com.lorvodex.blade.har.v2

import com.lorvodex.blade.har.data.ActivityResult

sealed class SessionSummary {
    data class Success(
        val sessionId: String,
        val result: ActivityResult,
        val inferenceCount: Int
    ) : SessionSummary()

    data class Failed(
        val sessionId: String,
        val durationMs: Long,
        val errorCode: Int,
        val errorMessage: String
    ) : SessionSummary()
}
