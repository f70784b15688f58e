/*
 * Pairs a loading id and handler type with its message, a replaceable element and index.
 */
package com.lorvodex.dots.manager.loading

import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.message.DotsAIMessage

class DotsLoadingMessage(
    val msgId: String,
    val loadingId: String,
    val type: String,
    val message: DotsAIMessage,
    var element: DotsElement,
    var index: Int
)
