/*
 * Parcelable value pairing an adapter position with a message id, generated by Parcelize.
 */
package com.qualenex.diandian.event

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class SwitchRichTab(val adapterPosition: Int, val messageId: String):Parcelable
