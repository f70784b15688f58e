/*
 * Works out the input type to report for a DotsInputMessage, for a single element or for the whole
 * message. It returns HISTORY or UPLOAD_INPUT in place of the stored inputType in set cases.
 */
@file:JvmName("DotsMessageInputTypeKt")

package com.lorvodex.dots.message

import com.lorvodex.dots.element.input.DotsDSLInputElement
import com.lorvodex.dots.element.input.DotsImageInputElement
import com.lorvodex.dots.element.input.DotsInputElement

/**
 * Checks run in a fixed order. A restored message wins when checkHistory is set, then a DSL
 * element takes any attachmentInputType, then an image or DSL element on a non-inherited type
 * becomes UPLOAD_INPUT.
 */
fun DotsInputMessage.resolveElementInputType(
  element: DotsInputElement,
  checkHistory: Boolean = true,
  checkUpload: Boolean = true,
): DotsMessageInputType {
  return if (checkHistory && isHistoryRestored) {
    DotsMessageInputType.HISTORY
  } else if (element is DotsDSLInputElement && attachmentInputType != null) {
    attachmentInputType!!
  } else if (checkUpload && !inputType.isInherited() && (element is DotsImageInputElement || element is DotsDSLInputElement)) {
    DotsMessageInputType.UPLOAD_INPUT
  } else {
    inputType
  }
}

/**
 * Uses the same order but skips the attachment step. One image or DSL element anywhere turns a
 * non-inherited message into UPLOAD_INPUT.
 */
fun DotsInputMessage.resolveMessageInputType(checkHistory: Boolean = true): DotsMessageInputType {
  return if (checkHistory && isHistoryRestored) {
    DotsMessageInputType.HISTORY
  } else if (!inputType.isInherited() && inputElements.any { it is DotsImageInputElement || it is DotsDSLInputElement }) {
    DotsMessageInputType.UPLOAD_INPUT
  } else {
    inputType
  }
}
