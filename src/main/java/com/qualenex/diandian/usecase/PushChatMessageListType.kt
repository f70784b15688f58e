/*
 * Gson type token for List<ChatMessage>, keeping the generic element type at runtime.
 */
package com.qualenex.diandian.usecase

import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.model.ChatMessage

class PushChatMessageListType : TypeToken<List<ChatMessage>>()
