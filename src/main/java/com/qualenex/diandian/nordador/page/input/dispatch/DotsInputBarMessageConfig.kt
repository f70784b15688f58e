/*
 * Holds the input types, fallback images, image source and reference component that shape an
 * outgoing message, and turns a draft snapshot into that message with them.
 */
package com.qualenex.diandian.nordador.page.input.dispatch

import com.lorvodex.dots.element.input.DotsImageInputElement
import com.lorvodex.dots.element.input.DotsReferenceComponent
import com.lorvodex.dots.element.input.entity.DotsImageItem
import com.lorvodex.dots.input.api.DraftSnapshot
import com.lorvodex.dots.input.convertor.InputBarMessageConvertor
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessageInputType

/**
 * NordaDor 专属的输入链路配置（输入类型 + 图片回源策略）。
 */
data class DotsInputBarMessageConfig(
  val inputType: DotsMessageInputType,
  val attachmentInputType: DotsMessageInputType? = null,
  val fallbackImages: List<DotsImageItem> = emptyList(),
  val imageSource: String? = null,
  val referenceComponent: DotsReferenceComponent? = null,
) {
  /**
   * Returns null whenever the convertor does; otherwise, when imageSource is set, every image
   * element gets it and other elements stay as built.
   */
  fun buildInputMessage(draft: DraftSnapshot): DotsInputMessage? {
    val message = InputBarMessageConvertor.buildInputMessage(
      draft,
      inputType,
      fallbackImages,
      attachmentInputType,
      referenceComponent,
    )
    // Read into a local so the null check smart-casts before use inside the loop.
    val source = imageSource
    if (message != null && source != null) {
      message.inputElements
        .filterIsInstance<DotsImageInputElement>()
        .forEach { it.imageSource = source }
    }
    return message
  }
}
