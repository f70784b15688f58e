/*
 * Wraps a DotsGuideWordsV2Response so it can travel as chat agent data.
 */
package com.lorvodex.dots.data.model

import com.lorvodex.chat_agent.pcm.ChatAgentPCMData
import com.lorvodex.dots.network.entities.recommend.DotsGuideWordsV2Response

data class DotsGuideWordsResultData(
    val response: DotsGuideWordsV2Response,
) : ChatAgentPCMData
