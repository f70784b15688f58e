/*
 * Parcelable image-click event holding only a messageId; data-class equality compares that id.
 */
package com.qualenex.diandian.event

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ClickImageEvent(val messageId: String) : Parcelable
