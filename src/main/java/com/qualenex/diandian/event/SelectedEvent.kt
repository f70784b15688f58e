/*
 * Parcelable selection of an adapter position, with type defaulting to zero.
 */
package com.qualenex.diandian.event

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class SelectedEvent(val adapterPosition: Int, val type: Int = 0) : Parcelable
