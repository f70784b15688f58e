/*
 * Lists the message kinds, each with the string stored in DotsMessage.messageType, as
 * DotsTimestampMessage does with TIMESTAMP. User input, hints and share headers sit beside the AI
 * kinds.
 */
package com.lorvodex.dots.message

enum class DotsMessageType(val type: String) {
  AI_PLANNING("ai_planning"),
  AI_THINKING("ai_thinking"),
  AI_ANSWER("ai_answer"),
  AI_SUBSCRIPTION("ai_subscription"),
  AI_ANSWER_SINGLE("ai_answer_single"),
  AI_ERROR("ai_error"),
  AI_INTERRUPT("ai_interrupt"),
  AI_AUDIT("ai_audit"),
  AI_FOLLOW_UP("ai_follow_up"),
  AI_OPTION_FOLLOW_UP("ai_option_follow_up"),
  AI_SUGGEST("ai_suggest"),
  AI_GSB("ai_gsb"),
  USER_INPUT("user_input"),
  TIMESTAMP("timestamp"),
  HINT("hint"),
  SHARE_HEADER("share_header");
}
