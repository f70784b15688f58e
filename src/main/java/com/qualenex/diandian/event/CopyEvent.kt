/*
 * Parcelable copy event holding only a messageId; @Keep shields it from code shrinking.
 */
package com.qualenex.diandian.event

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class CopyEvent(val messageId: String) : Parcelable
