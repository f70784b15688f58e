/*
 * Describes whether input can be sent: Disabled, or Enabled with a handler and an optional
 * validator, plus a ready-made handler driven by a draft predicate.
 */
package com.lorvodex.dots.input.api

sealed class InputSubmission {

    object Disabled : InputSubmission()

    data class Enabled(
        val handler: SubmitHandler,
        val validator: InputValidator? = null
    ) : InputSubmission()

    class DraftSubmissionHandler(
        @JvmField var canSubmit: (DraftSnapshot) -> Boolean
    ) : SubmitHandler {

        override suspend fun submit(request: SubmitRequest): SubmitOutcome {
            return if (canSubmit(request.draft)) {
                SubmitOutcome.Accepted(request.id)
            } else {
                SubmitOutcome.Failed("业务未受理发送草稿")
            }
        }

        /**
         * Does no work with the id and always reports Unknown for it.
         */
        override suspend fun submitRaw(requestId: String): SubmitOutcome {
            return SubmitOutcome.Unknown(requestId)
        }
    }

    companion object
}
