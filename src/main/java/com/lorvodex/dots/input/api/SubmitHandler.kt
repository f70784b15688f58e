/*
 * Sends either a full request or just a request id, suspending until an outcome is returned.
 */
package com.lorvodex.dots.input.api

interface SubmitHandler {
    suspend fun submit(request: SubmitRequest): SubmitOutcome

    suspend fun submitRaw(requestId: String): SubmitOutcome
}
