/*
 * Pairs nullable version info with the regenerate flag, giving the Pair shape that
 * VersionNavCollector consumes.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import com.lorvodex.dots.message.DotsAIAnswerVersionInfo

internal class VersionPairMapper {
    suspend operator fun invoke(
        versionInfo: DotsAIAnswerVersionInfo?,
        canRegenerate: Boolean
    ): Pair<DotsAIAnswerVersionInfo?, Boolean> = versionInfo to canRegenerate
}
