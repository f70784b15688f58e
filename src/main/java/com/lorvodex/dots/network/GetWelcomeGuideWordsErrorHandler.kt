/*
 * Records a failed onboarding guide-words request as an APM event, with an empty message when the
 * throwable has none.
 */
package com.lorvodex.dots.network

class GetWelcomeGuideWordsErrorHandler(private val requestId: Long) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        DotsApiService.trackApmEvent("/guts/api/v1/onboarding/guide_words", requestId, success = false, errorMessage = throwable.message ?: "")
    }
}
