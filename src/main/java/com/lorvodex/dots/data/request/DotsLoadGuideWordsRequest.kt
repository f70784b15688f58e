/*
 * Bundles the parameters for loading guide words: businessType is required, and every other field
 * defaults to null, so callers set only the ones they have.
 */
package com.lorvodex.dots.data.request

import com.lorvodex.dots.network.entities.recommend.DotsGuideWordsV2RequestAttachContent
import com.lorvodex.dots.network.entities.recommend.DotsGuideWordsV2RequestEntity

data class DotsLoadGuideWordsRequest(
    val businessType: String,
    val entities: List<DotsGuideWordsV2RequestEntity>? = null,
    val extParams: String? = null,
    val attachContent: DotsGuideWordsV2RequestAttachContent? = null,
    val sessionId: String? = null,
    val msgId: String? = null,
    val biz: String? = null,
    val enableMemory: Boolean? = null,
): DotsRequest
