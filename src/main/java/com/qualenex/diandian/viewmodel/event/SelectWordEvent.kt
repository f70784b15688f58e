/*
 * Parcelable selection of a word, with its message IDs and index; conversationId is optional and
 * reassignable.
 */
package com.qualenex.diandian.viewmodel.event

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class SelectWordEvent(
    val selectWord: String,
    val messageId: String,
    val boundMessageId: String,
    val index: Int,
    var conversationId: String? = null
): Parcelable
