/*
 * Mutable like flag and like count for an answer.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

class AnswerLikeState(
    var liked: Boolean = false,
    var likeCount: Long = 0L
)
