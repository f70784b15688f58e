/*
 * Builds an input bar runtime through InputBarRuntimeFactory from a scene config with submission
 * enabled. It then drives the bar with edits, submits and close, and checks both the results and
 * the requests the handler received.
 */
package com.lorvodex.dots.input.core

import com.lorvodex.dots.input.api.CommandResult
import com.lorvodex.dots.input.api.InputBarSceneConfig
import com.lorvodex.dots.input.api.InputSubmission
import com.lorvodex.dots.input.api.SessionSpec
import com.lorvodex.dots.input.api.SubmitHandler
import com.lorvodex.dots.input.api.SubmitOutcome
import com.lorvodex.dots.input.api.SubmitRequest
import com.lorvodex.dots.input.api.TextEdit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InputBarRuntimeTest {

    /**
     * Keeps every SubmitRequest it is given and accepts it under the request's own id; submitRaw
     * answers Unknown.
     */
    private class RecordingHandler : SubmitHandler {
        val requests = mutableListOf<SubmitRequest>()
        override suspend fun submit(request: SubmitRequest): SubmitOutcome {
            requests += request
            return SubmitOutcome.Accepted(request.id)
        }
        override suspend fun submitRaw(requestId: String): SubmitOutcome = SubmitOutcome.Unknown(requestId)
    }

    /**
     * The config has session-1, no features or panels, and up to nine attachments; only the
     * handler varies between tests.
     */
    private fun bar(handler: SubmitHandler) = InputBarRuntimeFactory().create(
        InputBarSceneConfig(
            session = SessionSpec("session-1", null),
            features = emptyList(),
            submission = InputSubmission.Enabled(handler),
            panels = emptySet(),
            maxAttachments = 9,
        ),
    )

    /** The chat input bar: typed text goes to the submit handler and the draft is cleared. */
    @Test
    fun typedTextIsSubmittedThroughTheRuntimeAndTheDraftCleared() = runBlocking {
        val handler = RecordingHandler()
        val inputBar = bar(handler)

        assertEquals(CommandResult.Applied, inputBar.applyEdit(TextEdit("hello")))
        // submit suspends, and the runBlocking around the test lets it finish here.
        val outcome = inputBar.submit()

        assertEquals("hello", handler.requests.single().draft.text)
        assertEquals("session-1", handler.requests.single().draft.sessionId)
        // One edit followed by the clear after submit leaves clearedRevision at 2.
        assertEquals(2L, (outcome as SubmitOutcome.Accepted).clearedRevision)
        assertEquals("", inputBar.draft().text)
    }

    /** Blank text is no content: nothing reaches the handler. */
    @Test
    fun blankDraftIsRejected() = runBlocking {
        val handler = RecordingHandler()
        val inputBar = bar(handler)
        inputBar.applyEdit(TextEdit("   "))

        // The rejection wraps the same CommandResult type that edits return.
        assertEquals(SubmitOutcome.Rejected(CommandResult.Invalid), inputBar.submit())
        assertEquals(0, handler.requests.size)
    }

    /** An edit made against an old revision is refused, so a stale editor can't overwrite newer text. */
    @Test
    fun staleRevisionEditConflicts() {
        val inputBar = bar(RecordingHandler())
        inputBar.applyEdit(TextEdit("a"))

        // After one edit the revision is no longer 0, so an edit that expects 0 conflicts and the
        // text stays a.
        assertEquals(CommandResult.Conflict, inputBar.applyEdit(TextEdit("b", expectedRevision = 0L)))
        assertEquals("a", inputBar.draft().text)
    }

    /** A closed bar refuses edits and submissions. */
    @Test
    fun closedBarRefusesEdits() = runBlocking {
        val inputBar = bar(RecordingHandler())
        inputBar.close()

        assertEquals(CommandResult.Closed, inputBar.applyEdit(TextEdit("x")))
        // After close, submit returns Rejected wrapping Closed, the same result applyEdit gives.
        assertEquals(SubmitOutcome.Rejected(CommandResult.Closed), inputBar.submit())
    }
}
