/*
 * Captures List<ChatImageMessage> as a Gson TypeToken so a JSON array can be parsed with that
 * element type.
 */
package com.qualenex.diandian.bridge

import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.model.ChatImageMessage

class DotsHorizonBridgeChatImageMessageListType :
  TypeToken<List<ChatImageMessage>>()
