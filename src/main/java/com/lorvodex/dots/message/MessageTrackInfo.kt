/*
 * Tracking info that links a message to an answer message and its order.
 */
package com.lorvodex.dots.message

class MessageTrackInfo(
  val messageId: String,
  val answerMessageId: String,
  val answerMessageOrder: Int,
) : DotsExtraTrackInfo
