/*
 * Subclassing Gson's TypeToken keeps the full generic skip-thinking response type at runtime for
 * use as a parse Type.
 */
package com.lorvodex.dots.data.transceiver

import com.google.gson.reflect.TypeToken
import com.lorvodex.dots.entities.stream.DotsStreamResponse
import com.lorvodex.dots.entities.stream.DotsStreamUserSkipThinkingResponse

open class SkipThinkingTypeToken : TypeToken<DotsStreamResponse<DotsStreamUserSkipThinkingResponse>>()
