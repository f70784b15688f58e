/*
 * One table row; the diff callback matches rows by msgId and title and ignores hasShownAnimation
 * when comparing contents.
 */
package com.qualenex.diandian.model

import android.text.Spanned

data class ChatTableItemText(
    val msgId: String,
    val generateId: String,
    var title: Spanned? = null,
    var cols: List<Spanned>? = null,
    var isComplete: Boolean = false,
    var isHighLighted: Boolean = false,
    var hasShownAnimation: Boolean = false
)
