/*
 * Wraps a suspending request and sorts its outcome into success, empty, failed or error responses.
 * executeHttp runs the block, sends a returned response to handleHttpOk, which splits on
 * isSuccess, and sends a thrown error to handleHttpError. When isHandleGlobalException is true,
 * failures and errors also go to the global toast handlers before the typed response is returned.
 */
package com.qualenex.common.network

import kotlin.coroutines.cancellation.CancellationException

open class BaseRepository {

    private fun <T> handleHttpOk(response: ApiResponse<T>, isHandleGlobalException: Boolean): ApiResponse<T> {
        return if (response.isSuccess) {
            getHttpSuccessResponse(response)
        } else {
            if (isHandleGlobalException) {
                handlingApiExceptions(response.code, response.msg)
            }
            // The failed response keeps code, msg and trace_id but drops data.
            ApiFailedResponse(response.code, response.msg, response.trace_id)
        }
    }

    private fun <T> getHttpSuccessResponse(response: ApiResponse<T>)
            : ApiResponse<T> {
        return when {
            response.data == null -> {
                ApiEmptyResponse(response.code, response.msg, response.success, response.trace_id)
            }
            // An empty list also counts as no data, so data = emptyList() gives ApiEmptyResponse.
            response.data is List<*> && (response.data as List<*>).isEmpty() -> {
                ApiEmptyResponse(
                    response.code,
                    response.msg,
                    response.success,
                    response.trace_id
                )
            }
            else -> {
                // Non-null, non-empty data returns the server's response object itself, not an
                // ApiSuccessResponse.
                response
            }
        }
    }

    private fun <T> handleHttpError(e: Throwable, isHandleGlobalException: Boolean): ApiErrorResponse<T> {
        if (isHandleGlobalException) {
            handlingExceptions(e)
        }
        return ApiErrorResponse(e)
    }

    suspend fun <T> executeHttp(
        isHandleGlobalException: Boolean = true,
        block: suspend () -> ApiResponse<T>
    ): ApiResponse<T> {
        // Only the request itself is guarded; the result is handled outside the catch
        runCatching {
            // Any Throwable thrown by the request, except cancellation, becomes ApiErrorResponse below.
            block()
        }.onSuccess { data: ApiResponse<T> ->
            return handleHttpOk(data, isHandleGlobalException)
        }.onFailure { e ->
            if (e is CancellationException) throw e
            return handleHttpError(e, isHandleGlobalException)
        }
        return ApiEmptyResponse()
    }

}
