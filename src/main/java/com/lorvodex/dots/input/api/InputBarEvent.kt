/*
 * Describes events from an input bar: surface transitions with both surfaces, and completed
 * submissions paired with their outcome.
 */
package com.lorvodex.dots.input.api

public sealed class InputBarEvent {

    public data class SurfaceChanged(
        val previous: InputSurface,
        val current: InputSurface,
    ) : InputBarEvent()

    public data class SubmissionFinished(
        val request: SubmitRequest,
        val outcome: SubmitOutcome,
    ) : InputBarEvent()
}
