/*
 * Gson type token for List<ChatMessage>, the same element type as the push-chat token.
 */
package com.qualenex.diandian.usecase

import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.model.ChatMessage

class PushReplaceMessageListType : TypeToken<List<ChatMessage>>()
