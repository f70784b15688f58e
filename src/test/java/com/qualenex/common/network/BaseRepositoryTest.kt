/*
 * Checks how the repository turns a request block's outcome into a response kind. The four
 * outcomes are a thrown exception, an unsuccessful reply, a successful reply with empty data and a
 * successful reply with data. A second test checks that a cancelled coroutine stops at the request
 * instead of going on.
 */
package com.qualenex.common.network

import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class BaseRepositoryTest {

    private val repository = BaseRepository()

    @Test
    fun requestOutcomesBecomeTheirResponseKinds() = runBlocking {
        val failure = IOException("offline")
        // The thrown exception is kept as it is, not wrapped.
        val error = repository.executeHttp<String>(false) { throw failure }
        assertSame(failure, (error as ApiErrorResponse).throwable)

        // success false gives a failed response that carries the reply's code, here 1002.
        val failed = repository.executeHttp(false) { ApiResponse<String>(code = 1002, msg = "login", success = false) }
        assertEquals(1002, (failed as ApiFailedResponse).code)

        // An empty list as data counts as an empty response even though success is true.
        val empty = repository.executeHttp(false) { ApiResponse(data = emptyList<String>(), success = true) }
        assertTrue(empty is ApiEmptyResponse)

        val ok = ApiResponse(data = "profile", success = true)
        // A successful reply with data comes back as the very same object.
        assertSame(ok, repository.executeHttp(false) { ok })
    }

    /** A cancelled caller stops at the request instead of going on with an error response. */
    @Test
    fun cancelledRequestDoesNotContinueTheCaller() = runBlocking {
        var continued = false
        val job = launch {
            repository.executeHttp<String>(false) { awaitCancellation() }
            continued = true
        }
        // Yielding lets the launched coroutine start and suspend inside the request before it is
        // cancelled.
        yield()
        job.cancel()
        job.join()
        // Still false: executeHttp did not return normally, so the cancellation ended the
        // coroutine at the request.
        assertFalse(continued)
    }
}
