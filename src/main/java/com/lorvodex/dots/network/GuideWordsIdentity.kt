/*
 * Returns the guide-words response unchanged; one shared instance in the companion serves all
 * callers, since the class keeps no state.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.network.entities.recommend.DotsGuideWordsV2Response

class GuideWordsIdentity : (DotsGuideWordsV2Response) -> DotsGuideWordsV2Response {
    override fun invoke(response: DotsGuideWordsV2Response): DotsGuideWordsV2Response = response

    companion object {
        val identity = GuideWordsIdentity()
    }
}
