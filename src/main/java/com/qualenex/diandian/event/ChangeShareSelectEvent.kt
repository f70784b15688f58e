/*
 * Parcelable value holding one adapter position; @Keep stops code shrinking from removing or
 * renaming it.
 */
package com.qualenex.diandian.event

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ChangeShareSelectEvent(val adapterPosition: Int) : Parcelable
