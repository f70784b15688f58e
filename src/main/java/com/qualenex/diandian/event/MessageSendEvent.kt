/*
 * Parcelable event carrying a query to send, plus optional retry flag, metadata, list index and
 * files.
 */
package com.qualenex.diandian.event

import android.os.Parcelable
import androidx.annotation.Keep
import com.qualenex.diandian.model.PayloadFilesModel
import kotlinx.parcelize.Parcelize

/**
 * Only query is required; indexInList defaults to -1.
 */
@Keep
@Parcelize
data class MessageSendEvent(
    val query: String,
    val isRetry: Boolean = false,
    val metaInfo: String? = null,
    val indexInList: Int = -1,
    val files: List<PayloadFilesModel> = emptyList()
) : Parcelable
