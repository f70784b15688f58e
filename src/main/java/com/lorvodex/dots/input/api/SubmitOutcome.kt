/*
 * Models four possible submit results as a sealed hierarchy, so a when expression over them can be
 * exhaustive without an else branch.
 */
package com.lorvodex.dots.input.api

sealed class SubmitOutcome {
    data class Accepted(
        val receipt: String,
        val clearedRevision: Long? = null,
    ) : SubmitOutcome()

    data class Rejected(val reason: CommandResult) : SubmitOutcome()
    data class Failed(val reason: String) : SubmitOutcome()

    data class Unknown(val requestId: String) : SubmitOutcome()
}
