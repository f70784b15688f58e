/*
 * Outcome of an upload: a fileId with its cdnUrl, or the error that was thrown.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

sealed class UploadResult {
    data class Success(
        val fileId: String, val cdnUrl: String
    ) : UploadResult()

    data class Failure(val error: Throwable) : UploadResult()
}
