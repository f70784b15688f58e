/*
 * Turns content-type changes into a readiness value that suspending callers can wait on. Loaded
 * states set true, a loading error sets false, loading states reset to null, and any other type
 * leaves the value unchanged.
 */
package com.qualenex.diandian.nordador.page.container.feature.map.input

import com.lorvodex.dots.DotsContentType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

internal class MapInputReadyGate {
    private val readyState = MutableStateFlow<Boolean?>(null)

    fun onContentTypeChanged(contentType: DotsContentType) {
        val ready = when (contentType) {
            DotsContentType.WELCOME_PAGE_LOADING_DONE,
            DotsContentType.CONVERSATION_LOADING_DONE,
            DotsContentType.WELCOME_TO_CONVERSATION -> {
                true
            }

            // 错误态属于终止态，不应该无限等待。
            DotsContentType.LOADING_ERROR -> {
                false
            }

            DotsContentType.WELCOME_PAGE_LOADING,
            DotsContentType.CONVERSATION_LOADING -> {
                null
            }

            else -> {
                return
            }
        }
        readyState.value = ready
    }

    suspend fun awaitReady(): Boolean? {
        // Returns at once if the value is already true or false; after a loading state resets it
        // to null, the next call suspends until the outcome is known.
        return readyState.filterNotNull().first()
    }
}
