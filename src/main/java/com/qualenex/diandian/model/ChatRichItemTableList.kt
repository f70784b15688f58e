/*
 * Holds a table message with its content list and its completion and loading flags; marginTop
 * defaults to 22 dp in pixels from the system display metrics, truncated, so 44 at density 2.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

data class ChatRichItemTableList(
    override var msgId: String,
    val traceId: String,
    val generateId: String,
    var contentList: List<Any> = emptyList(),
    var isComplete: Boolean = false,
    var isLoadingAnimation: Boolean = false,
    var marginTop: Int= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22f, Resources.getSystem().displayMetrics).toInt(),
    override var seqId: Int? = null
    ):  MessageInterface
