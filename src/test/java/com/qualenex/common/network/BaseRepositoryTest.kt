package com.qualenex.common.network

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
        val error = repository.executeHttp<String>(false) { throw failure }
        assertSame(failure, (error as ApiErrorResponse).throwable)

        val failed = repository.executeHttp(false) { ApiResponse<String>(code = 1002, msg = "login", success = false) }
        assertEquals(1002, (failed as ApiFailedResponse).code)

        val empty = repository.executeHttp(false) { ApiResponse(data = emptyList<String>(), success = true) }
        assertTrue(empty is ApiEmptyResponse)

        val ok = ApiResponse(data = "profile", success = true)
        assertSame(ok, repository.executeHttp(false) { ok })
    }
}
