/*
 * Timestamp message whose id is built from its formatted time.
 */
package com.lorvodex.dots.message

class DotsTimestampMessage(val formattedTime: String) :
  DotsMessage(
    id = "timestamp_$formattedTime",
    messageType = DotsMessageType.TIMESTAMP.type
  )
