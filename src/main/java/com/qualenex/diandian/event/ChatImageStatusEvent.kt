/*
 * Parcelable value pairing an image load success flag with its position.
 */
package com.qualenex.diandian.event

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ChatImageStatusEvent(
    val loadSuccess: Boolean,
    val position: Int
) : Parcelable
