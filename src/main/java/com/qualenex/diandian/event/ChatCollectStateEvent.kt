/*
 * Parcelable value pairing a message id and collected flag with two nullable collect ids, old and
 * new.
 */
package com.qualenex.diandian.event

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ChatCollectStateEvent(
    val msgId: String,
    val isCollected: Boolean,
    val collectId: String?,
    val newCollectId: String?
) : Parcelable
