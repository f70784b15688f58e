/*
 * Records a successful guide-words request as an APM event; the response is not read, and only the
 * request id is sent.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.network.entities.recommend.DotsGuideWordsV2Response

class GetWelcomeGuideWordsSuccessHandler(private val requestId: Long) : (DotsGuideWordsV2Response) -> Unit {
    override fun invoke(guideWords: DotsGuideWordsV2Response) {
        DotsApiService.trackApmEvent("/guts/api/v1/onboarding/guide_words", requestId, success = true)
    }
}
