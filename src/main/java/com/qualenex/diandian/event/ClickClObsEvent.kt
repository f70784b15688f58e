/*
 * Parcelable event holding one messageId; @Keep stops shrinkers from renaming or removing it.
 */
package com.qualenex.diandian.event

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ClickClObsEvent(val messageId: String) :Parcelable
